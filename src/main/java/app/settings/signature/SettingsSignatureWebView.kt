/*
 * Hosts a rich-text signature editor page, loaded from app assets, in a WebView inside Compose.
 * Commands flow out through handlers registered on SignatureCallbacks, and each handler runs one
 * script function in the page. Edits and cursor moves flow back through WebViewBridge.
 * SignatureWebViewClient holds a signature until the page finishes loading, and three effects keep
 * the height, dark mode and signature text in sync once the view exists.
 */
package app.settings.signature

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.ui.scroll.ScrollAnchor

@SuppressLint("SetJavaScriptEnabled")
@Composable
fun SettingsSignatureWebView(
  modifier: Modifier = Modifier,
  signatureValue: String,
  onSignatureChange: (String) -> Unit,
  onFocusChange: (Boolean) -> Unit,
  settingsSignatureWebViewState: SignatureCallbacks,
  webViewScrollState: ScrollAnchor,
  height: Dp
) {
  val isDarkTheme = isSystemInDarkTheme()
  val density = LocalDensity.current

  // Remembered without keys, so the client keeps the first signatureValue and height; later
  // signatures reach it only through updateSignature in the effect below.
  val webViewClient = remember {
    SignatureWebViewClient(signatureValue, settingsSignatureWebViewState, height)
  }

  // Stays null until the factory runs; assigning it there restarts the effects keyed on it, and
  // their let guards skip all work before then.
  var webView by remember { mutableStateOf<WebView?>(null) }

  BoxWithConstraints(modifier = modifier) {
    AndroidView(
      factory = { context ->
        val view = WebView(context).apply {
          layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
          )

          // The editor page needs JavaScript for its commands, and DOM storage is enabled for it
          // as well.
          with(settings) {
            javaScriptEnabled = true
            domStorageEnabled = true
          }

          webChromeClient = WebChromeClient()

          // Registered before loadUrl because injected objects appear only on the next page load;
          // the page reaches it by the name SignatureEditFragment.
          addJavascriptInterface(
            WebViewBridge(
              onSignatureChange,
              webViewScrollState,
              density
            ),
            "SignatureEditFragment"
          )

          loadUrl("file:///android_asset/webvieweditor/signature_base.html")

          this.webViewClient = webViewClient

          // Drops focus first, then hides the soft keyboard for this window; the cast is nullable,
          // so a missing service just skips hiding.
          settingsSignatureWebViewState.setOnOpen {
            clearFocus()
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
              ?.hideSoftInputFromWindow(windowToken, 0)
          }

          settingsSignatureWebViewState.setOnHeightChanged { height ->
            evaluateJavascript("setMinHeightBody($height);", null)
          }

          settingsSignatureWebViewState.setOnCancel {
            evaluateJavascript("setBold();", null)
          }

          settingsSignatureWebViewState.setOnDone {
            evaluateJavascript("setItalic();", null)
          }

          settingsSignatureWebViewState.setOnDismiss {
            evaluateJavascript("setUnderline();", null)
          }

          settingsSignatureWebViewState.setOnClose {
            evaluateJavascript("setStrikeThrough();", null)
          }

          // Masking keeps the low 24 RGB bits and drops alpha, so 0xFF3366CC becomes
          // setTextColor('#3366CC').
          settingsSignatureWebViewState.setOnColorChanged { color ->
            evaluateJavascript("setTextColor('#%06X');".format(color and 0xFFFFFF), null)
          }

          settingsSignatureWebViewState.setOnSizeChanged { size ->
            evaluateJavascript("changeSize($size);", null)
          }

          settingsSignatureWebViewState.setOnExpand {
            evaluateJavascript("setJustifyLeft();", null)
          }

          settingsSignatureWebViewState.setOnConfirm {
            evaluateJavascript("setJustifyCenter();", null)
          }

          settingsSignatureWebViewState.setOnAttach {
            evaluateJavascript("setJustifyRight();", null)
          }

          settingsSignatureWebViewState.setOnReset {
            evaluateJavascript("setIndent();", null)
          }

          settingsSignatureWebViewState.setOnRetry {
            evaluateJavascript("setOutdent();", null)
          }

          settingsSignatureWebViewState.setOnTap {
            evaluateJavascript("setOrderedList();", null)
          }

          settingsSignatureWebViewState.setOnShow {
            evaluateJavascript("setUnorderedList();", null)
          }

          // Focus is also read by SignatureWebViewClient.updateSignature, which ignores incoming
          // signatures while the view is focused so that typing is not overwritten.
          setOnFocusChangeListener { _, hasFocus ->
            webViewScrollState.setFocused(hasFocus)
            onFocusChange(hasFocus)
          }
        }

        webView = view

        FrameLayout(context).apply {
          layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
          )
          addView(view)
        }
      },
      modifier = Modifier
    )

    // Reruns on theme and signature changes too, resending height.value truncated to Int, so
    // 120.7.dp gives 120.
    LaunchedEffect(webView, height, isDarkTheme, signatureValue) {
      webView?.let {
        settingsSignatureWebViewState.invokeHeightChanged(height.value.toInt())
      }
    }

    LaunchedEffect(webView, isDarkTheme) {
      webView?.let {
        // Force dark is applied only where the installed WebView supports it; otherwise the page
        // keeps its own colours.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
          WebSettingsCompat.setForceDark(
            it.settings,
            when {
              isDarkTheme -> WebSettingsCompat.FORCE_DARK_ON
              else -> WebSettingsCompat.FORCE_DARK_OFF
            }
          )
        }
      }
    }

    LaunchedEffect(webView, signatureValue) {
      webView?.let {
        webViewClient.updateSignature(it, signatureValue)
      }
    }
  }
}
