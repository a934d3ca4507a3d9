/*
 * Injects a signature into the editor page. A signature that arrives before loading finishes is
 * held and sent from onPageFinished, which then reports the height given at construction.
 */
package app.settings.signature

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.ui.unit.Dp
import org.json.JSONObject

class SignatureWebViewClient(
  private var pendingSignature: String?,
  private val webViewState: SignatureCallbacks,
  private val height: Dp
) : WebViewClient() {

  private var pageLoaded = false

  fun updateSignature(view: WebView, signature: String) {
    // Returning while focused keeps user edits from being replaced, and the value is not stored as
    // pending either.
    if (view.isFocused == true) return
    if (pageLoaded) {
      injectSignature(view, signature)
    } else {
      pendingSignature = signature
    }
  }

  private fun injectSignature(view: WebView, signature: String) {
    // JSONObject escapes quotes and markup, so setHtml receives an object like
    // {"messageBody":"..."}.
    view.evaluateJavascript(
      "setHtml(${JSONObject().put("messageBody", signature)});",
      { }
    )
  }

  // A signature received before the page was ready is injected once loading has finished.
  override fun onPageFinished(view: WebView?, url: String?) {
    super.onPageFinished(view, url)
    val signature = pendingSignature
    if (signature != null && view != null) {
      injectSignature(view, signature)
      pendingSignature = null

      webViewState.invokeHeightChanged(height.value.toInt())
    }
    pageLoaded = true
  }
}
