/*
 * Answers a ScrollableWebView resource request; returning null means the request is left to
 * default handling.
 */
package app.nestedscroll

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse

interface ResourceInterceptor {
    fun interceptRequest(view: ScrollableWebView, request: WebResourceRequest?): WebResourceResponse?
}
