/*
 * Acts as the WebViewClient for the nested mail WebView. It forwards scale changes to the shared
 * state, serves resource requests from the attachment repository and hands link navigation to an
 * external activity. The interceptor is built once in init and is used only when the view is a
 * ScrollableWebView. Any other view, or a request the repository cannot answer, falls back to the
 * default WebViewClient behaviour.
 */
package app.nestedscroll

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import com.welvelia.android.lordatia.LordaTiaApplication
import org.slf4j.LoggerFactory
import kotlinx.coroutines.runBlocking

internal class MailDetailNestedWebViewClient(private val state: MailDetailNestedWebViewState,
                                             context: Context) : WebViewClient() {
    
    private val interceptor: ResourceInterceptor
    
    init {
        // Throws ClassCastException unless the application object is LordaTiaApplication.
        val mailInjector = (context.applicationContext as LordaTiaApplication).tools
        interceptor = object: ResourceInterceptor {
            // Both lookups run inside runBlocking, so the WebView request thread waits until each
            // await has finished.
            override fun interceptRequest(view: ScrollableWebView, request: WebResourceRequest?): WebResourceResponse? {
                // Tries the primary source first, then falls back to the second one
                fun url(requestUri: Uri) = runBlocking { mailInjector.attachmentRepository.loadInlineResource(requestUri).await()
                        ?: mailInjector.attachmentRepository.loadCachedResource(requestUri).await() }
                // A null request or a request without a URL yields null, and
                // shouldInterceptRequest then falls through to the super call.
                return request?.url?.let { url(it) }
            }
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(MailDetailNestedWebViewClient::class.java)

    }
    /**
     * The new scale is reported to the state only for ScrollableWebView instances; other views get
     * just the default handling.
     */
    override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
        super.onScaleChanged(view, oldScale, newScale)
        (view as? ScrollableWebView)?.let { scrollable -> state.onWebViewMeasured(scrollable, oldScale, newScale) }
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? =
        view.takeIf { it is ScrollableWebView }?.let { view as ScrollableWebView }?.let { interceptor.interceptRequest(it, request) }?: super.shouldInterceptRequest(view, request)

    /**
     * Each navigation goes to an ACTION_VIEW activity, and the method returns true so the WebView
     * does not load the URL itself. It returns false when the view or its context is null or when
     * no activity handles the intent.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return try {
            view?.context?.let { ContextCompat.startActivity(it, Intent(Intent.ACTION_VIEW, request?.url), null); return true }
            false
        } catch (e: ActivityNotFoundException) { false}
    }
}
