/*
 * Hosts the mail body editor in a WebView that loads a bundled HTML page and ties it to Compose
 * focus, theme and height. Requests from the editor callbacks object reach the page as script
 * calls through registered listeners, while edits and cursor moves come back through the
 * JavaScript bridge. The body reaches the page only through MailWebViewClient, which holds it
 * until loading finishes and skips it while the WebView is focused.
 */
package app.ui.editor

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.focusable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.mail.findActivity
import app.lantatra.FocusController
import app.ui.scroll.ScrollAnchor
import org.json.JSONObject

@Composable
fun LantaTraWebView(
   modifier: Modifier = Modifier,
   mailBodyValue: String,
   onMailBodyChanged: (String) -> Unit,
   onFocusChange: (Boolean) -> Unit,
   lantaTraWebViewState: EditorCallbacks,
   lantaTraFocusState: FocusController,
   webViewScrollState: ScrollAnchor,
   height: Dp
) {
   // Read during composition, so a theme change recomposes and the update block reapplies force
   // dark.
   val isDarkTheme = isSystemInDarkTheme()
   // Built once from the first body; later bodies arrive only through updateBody.
   val mailWebViewClient = remember { MailWebViewClient(mailBodyValue) }
   val density = LocalDensity.current

   val webViewModifier = modifier
      .focusRequester(lantaTraFocusState.mailBodyRequester)
      .onFocusChanged { focusState ->
         if (focusState.isFocused) {
            lantaTraWebViewState.onLink()
         }
      }
      .focusable()

   AndroidView(
      factory = { context ->
         WebView(context).apply {
            isNestedScrollingEnabled = false
            settings.apply {
               javaScriptEnabled = true
               domStorageEnabled = true
            }
            webChromeClient = WebChromeClient()
            // Page script calls the bridge as the global MailEditFragment, and those calls run on
            // a WebView background thread, not the main thread.
            addJavascriptInterface(
               ComposerJsBridge(onMailBodyChanged, webViewScrollState, density),
               "MailEditFragment"
            )

            loadUrl("file:///android_asset/webvieweditor/composer_base.html")
            webViewClient = mailWebViewClient

            lantaTraWebViewState.setOnHeightChangeListener { scrollToY ->
               evaluateJavascript(
                  "setMinHeightBody($scrollToY);",
                  null,
               )
            }

            // Drops focus, then hides the keyboard attached to this WebView's window.
            lantaTraWebViewState.setOnSaveListener {
               clearFocus()
               val imm =
                  context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
               imm?.hideSoftInputFromWindow(windowToken, 0)
            }

            // If no activity is found, focus is still requested but no keyboard is shown.
            lantaTraWebViewState.setOnLinkListener {
               requestFocus()
               val imm = (context.findActivity()?.getSystemService(Context.INPUT_METHOD_SERVICE))
                  as? InputMethodManager
               imm?.showSoftInput(this, 0)
            }

            // Each such listener runs one fixed page function with no arguments and ignores the
            // result.
            lantaTraWebViewState.setOnDiscardListener { evaluateJavascript("setBold();", null) }
            lantaTraWebViewState.setOnSendListener { evaluateJavascript("setItalic();", null) }
            lantaTraWebViewState.setOnCloseListener { evaluateJavascript("setUnderline();", null) }
            lantaTraWebViewState.setOnAttachListener { evaluateJavascript("setStrikeThrough();", null) }

            // The mask drops alpha and %06X pads to six hex digits, so 0xFF3366CC gives
            // setTextColor('#3366CC') and 0xFF0000FF gives '#0000FF'.
            lantaTraWebViewState.setOnColorChangeListener { colorValue ->
               evaluateJavascript(
                  String.format("setTextColor('#%06X');", colorValue and 0xFFFFFF),
                  null
               )
            }

            lantaTraWebViewState.setOnSizeChangeListener { sizeDp ->
               evaluateJavascript(
                  "changeSize($sizeDp);",
                  null,
               )
            }

            lantaTraWebViewState.setOnUndoListener { evaluateJavascript("setJustifyLeft();", null) }
            lantaTraWebViewState.setOnDismissListener { evaluateJavascript("setJustifyCenter();", null) }
            lantaTraWebViewState.setOnRedoListener { evaluateJavascript("setJustifyRight();", null) }
            lantaTraWebViewState.setOnCopyListener { evaluateJavascript("setIndent();", null) }
            lantaTraWebViewState.setOnPasteListener { evaluateJavascript("setOutdent();", null) }
            lantaTraWebViewState.setOnCutListener { evaluateJavascript("setOrderedList();", null) }
            lantaTraWebViewState.setOnSelectAllListener { evaluateJavascript("setUnorderedList();", null) }

            // Android-level focus, separate from the Compose modifier above, is reported to both
            // the scroll anchor and the caller.
            setOnFocusChangeListener { _, hasFocus ->
               webViewScrollState.setFocused(hasFocus)
               onFocusChange(hasFocus)
            }
         }
      },
      update = { webView ->
         if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            WebSettingsCompat.setForceDark(
               webView.settings,
               if (isDarkTheme) WebSettingsCompat.FORCE_DARK_ON else WebSettingsCompat.FORCE_DARK_OFF
            )
         }
         mailWebViewClient.updateBody(webView, mailBodyValue)
      },
      modifier = webViewModifier
   )

   // Registers again only if a different controller instance is passed.
   LaunchedEffect(lantaTraFocusState) {
      lantaTraFocusState
         .registerFocusAction(FocusController.FocusTarget.MailBody, FocusRequestAction)
   }

   LaunchedEffect(height) {
      // Reruns only when height changes; toInt truncates, so 240.7.dp is sent as 240.
      lantaTraWebViewState.onHeightChange(height.value.toInt())
   }
}

// Keeps the body until the editor page has finished loading, then injects it.
private class MailWebViewClient(initialBody: String) : WebViewClient() {
   /**
    * Until this is set, bodies only replace pendingBody, so the latest one is injected when the
    * page finishes loading.
    */
   private var pageLoaded = false
   private var pendingBody: String? = initialBody

   override fun onPageFinished(view: WebView?, url: String?) {
      super.onPageFinished(view, url)
      // With a null view, the body stays pending.
      pendingBody?.let { body ->
         view?.let {
            injectBody(it, body)
            pendingBody = null
         }
      }
      pageLoaded = true
   }

   fun updateBody(view: WebView, mailBody: String) {
      // Leaves the editor content untouched while it has focus.
      if (view.isFocused) return
      if (pageLoaded) {
         injectBody(view, mailBody)
      } else {
         pendingBody = mailBody
      }
   }

   private fun injectBody(view: WebView, body: String) {
      // The JSON object escapes quotes and line breaks and is a valid script literal, so the page
      // receives {messageBody: body}.
      val json = JSONObject().apply { put("messageBody", body) }
      view.evaluateJavascript("setHtml($json);", NoOpValueCallback)
   }
}
