/*
 * Shows one of three legal documents ("mentions", "cgu" or "licenses") in a WebView whose settings
 * are locked down. createArguments stores a content key and a UI mode, and onViewCreated reads
 * them back to configure the WebView. It then observes the matching LiveData of
 * LegalDocumentsViewModel, and each emitted URL goes to loadContent. A null URL, or a load error
 * for the URL currently shown, replaces the page with an inline HTML error page. onDestroyView
 * detaches the observer from the same LiveData, chosen by the same key.
 */
package com.dalrera.android.services.core.sfr.ui.settings

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import databinding.WebViewBinding
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import app.legal.LegalDocumentsViewModel
import res.DimenResources
import res.StringResources
import app.view.ViewUtils
import webview.UiMode
import webview.WebSettingsConfigurer

/**
 * Standard way to display fixed HTML contents into a web view.
 */
open class WebViewSettingsFragment : Fragment() {

    companion object {

        /**
         * content is matched against "mentions", "cgu" and "licenses"; any other value makes the
         * fragment observe nothing. The mode is stored by enum name and parsed back with valueOf.
         */
        fun createArguments(
            content: String, modeUi: UiMode = UiMode.NIGHT_YES
        ): Bundle {
            return Bundle().apply {
                putString(ARGUMENTS_ARG_CONTENT, content)
                putString(ARGUMENTS_ARG_UI_MODE, modeUi.name)
            }
        }

        /**
         * Argument keys
         */
        private const val ARGUMENTS_ARG_CONTENT = "wsf_bks_c"
        private const val ARGUMENTS_ARG_UI_MODE = "wsf_bks_mui"

        private val LOG: Logger = LoggerFactory.getLogger(WebViewSettingsFragment::class.java)
    }

    /**
     * binding is set in onCreateView; contentKey and modeUi are parsed from arguments in
     * onViewCreated.
     */
    private var binding: WebViewBinding? = null
    private var contentKey: String? = null
    private var modeUi: UiMode? = null

    /**
     * ViewModel to manage webView loading
     */
    private val viewModel by viewModels<LegalDocumentsViewModel> { provideViewModelFactory() ?: requireActivity().defaultViewModelProviderFactory }
    /**
     * Returns null, so the view model is built with the activity's default factory.
     */
    fun provideViewModelFactory(): ViewModelProvider.Factory? = null

    /**
     * Observer of the content URL
     */
    private val observer = Observer<String?> {
        // Emissions are acted on only while a binding with a web view exists.
        binding?.webView?.let { webView ->
            loadContent(webView, it)
        }
    }

    /**
     * effective URL loaded by view.
     */
    private var loadedUrl: String? = null

    /**
     * Load view content
     */
    private fun loadContent(view: WebView, url: String?) {
        // getString and resources below need an attached fragment.
        if (!isAdded) return // Skip when not attached

        // Set webView
        loadedUrl = url
        // loadedUrl is recorded before loading so the client can tell whether a failing request is
        // this page. A null value also stops error-page failures from reloading the error page.
        if (url != null) {
            view.loadUrl(url)
        } else {
            // Set error template
            view.loadUrl("about:blank")
            // The template gets the theme's primary text color as hex (black if unresolved), the
            // content padding converted from pixels to dp (48 px at density 3.0 gives 16), and the
            // error message. The history URL is about:blank.
            view.loadDataWithBaseURL(
                null,
                getString(
                    StringResources.errorHtmlFormat,
                    ViewUtils.toHexColor(
                        ViewUtils.getThemeColorStateList(view.context, android.R.attr.textColorPrimary)?.defaultColor
                            ?: Color.BLACK
                    ),
                    (resources.getDimensionPixelSize(DimenResources.contentPadding) / resources.displayMetrics.density).toInt(),
                    getString(StringResources.errorMessage)
                ), "text/html", "utf-8", "about:blank"
            )
            view.refreshDrawableState()
        }
    }

    /**
     * Fragment lifecycle
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = WebViewBinding.inflate(inflater)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Must use the same key as onViewCreated so the observer is removed from the LiveData it
        // was added to.
        when (contentKey) {
            "mentions" -> viewModel.getMentionsContent().removeObserver(observer)
            "cgu" -> viewModel.getCguContent().removeObserver(observer)
            "licenses" -> viewModel.getLicensesContent().removeObserver(observer)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read arguments
        arguments?.let { intent ->

            // Read content key and UI mode
            contentKey = intent.getString(ARGUMENTS_ARG_CONTENT, null)
            // An absent mode leaves modeUi null and the color scheme untouched; a name that
            // matches no UiMode makes valueOf throw IllegalArgumentException.
            modeUi = intent.getString(ARGUMENTS_ARG_UI_MODE, null)?.let {
                UiMode.valueOf(it)
            }
        }

        binding?.webView?.let { webView ->

            // Restrict web view settings
            webView.settings.javaScriptEnabled = false
            // Together with the line above, this disables JavaScript, caching and file access; no
            // cache means each load goes to the network.
            webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            webView.settings.allowFileAccess = false

            // Set color scheme
            modeUi?.let {
                // Applies the color scheme chosen by modeUi against the view's current
                // configuration.
                WebSettingsConfigurer.configure(
                    webView.settings, webView.resources.configuration, it
                )
            }

            // Remove the accessibility JavaScript interfaces
            webView.removeJavascriptInterface("accessibility")
            // Removes the second accessibility interface along with the first.
            webView.removeJavascriptInterface("accessibilityTraversal")

            // Nearly transparent background
            webView.setBackgroundColor(Color.argb(1, 0, 0, 0))

            // On error do a loadContent(webView, null)
            webView.webViewClient = object : WebViewClient() {
                // Requests that carry no URL are ignored.
                private fun handleFailure(view: WebView, request: WebResourceRequest?) {
                    request?.url?.toString()?.let {
                        handleFailedUrl(view, it)
                    }
                }

                private fun handleFailedUrl(view: WebView?, url: String?) {
                    // Only a failure of the URL currently shown triggers the error page, so a
                    // failing sub-resource with another URL does not. Once loadContent(null)
                    // clears loadedUrl, failures of the error page itself match nothing.
                    if (loadedUrl != null && loadedUrl == url && view != null) {
                        loadContent(view, null)
                    }
                }

                override fun onReceivedError(
                    view: WebView,
                    request: WebResourceRequest,
                    error: WebResourceError
                ) {
                    super.onReceivedError(view, request, error)

                    // Network-level failures such as an unreachable host go through the same URL
                    // check.
                    handleFailure(view, request)
                }

                override fun onReceivedHttpError(
                    view: WebView,
                    request: WebResourceRequest,
                    errorResponse: WebResourceResponse
                ) {
                    super.onReceivedHttpError(view, request, errorResponse)

                    // HTTP error statuses, such as a 404 for the main page, are handled like
                    // network errors.
                    handleFailure(view, request)
                }
            }

            // Overlay the vertical scrollbar
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                // Applied only below API 33 (TIRAMISU).
                @Suppress("DEPRECATION")
                webView.setVerticalScrollbarOverlay(true)
            }
        }

        // Observe the selected content
        when (contentKey) {
            "mentions" -> {
                // Bound to viewLifecycleOwner, so updates stop once the view is destroyed, even
                // before removeObserver runs.
                viewModel.getMentionsContent().observe(viewLifecycleOwner, observer)
            }
            "cgu" -> {
                viewModel.getCguContent().observe(viewLifecycleOwner, observer)
            }
            "licenses" -> {
                viewModel.getLicensesContent().observe(viewLifecycleOwner, observer)
            }
        }
    }
}
