/*
 * Receives calls from the page's script under the name SignatureEditFragment: cursor ranges go to
 * the ScrollAnchor along with the density, and new content goes to onSignatureChange.
 */
package app.settings.signature

import android.webkit.JavascriptInterface
import androidx.compose.ui.unit.Density
import app.ui.scroll.ScrollAnchor

class WebViewBridge(
  private val onSignatureChange: (String) -> Unit,
  private val scrollAnchor: ScrollAnchor,
  private val density: Density
) {
  @JavascriptInterface
  fun onCursorPositionChanged(start: Long, end: Long) {
    scrollAnchor.updateCursor(start, end, density)
  }

  @JavascriptInterface
  fun onSignatureTextChanged(content: String) {
    onSignatureChange(content)
  }
}
