/*
 * Forwards calls from the editor page's script: body text goes to a callback, and cursor
 * coordinates go with the density to the scroll anchor.
 */
package app.ui.editor

import android.webkit.JavascriptInterface
import androidx.compose.ui.unit.Density
import app.ui.scroll.ScrollAnchor

internal class ComposerJsBridge(
   private val onMailBodyChanged: (String) -> Unit,
   private val scrollAnchor: ScrollAnchor,
   private val density: Density
) {
   @JavascriptInterface
   fun onMailTextChanged(content: String) {
      onMailBodyChanged(content)
   }

   @JavascriptInterface
   fun onCursorPositionChanged(left: Long, top: Long) {
      scrollAnchor.updateCursor(left, top, density)
   }
}
