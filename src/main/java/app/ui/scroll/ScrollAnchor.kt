package app.ui.scroll

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Keeps the editor's cursor in view: the screen reports the viewport and the editor's place in the
 * scrolled column, the editor page reports the cursor (in CSS pixels), and while the editor has
 * focus the column scrolls so the cursor line stays between the viewport's edges.
 */
class ScrollAnchor(private val scrollState: ScrollState, private val coroutineScope: CoroutineScope) {
    @Volatile private var viewportHeight = 0
    @Volatile private var editorTop = 0
    @Volatile private var focused = false

    fun updateViewport(coordinates: LayoutCoordinates, density: Density) {
        viewportHeight = coordinates.size.height
    }

    fun updateEditorBounds(coordinates: LayoutCoordinates, density: Density) {
        editorTop = coordinates.positionInParent().y.toInt()
    }

    fun setFocused(focused: Boolean) {
        this.focused = focused
    }

    /** Called from the editor page's bridge thread; the scroll runs in [coroutineScope]. */
    fun updateCursor(left: Long, top: Long, density: Density) {
        if (!focused || viewportHeight == 0) return
        val cursor = editorTop + (top * density.density).toInt()
        val line = (24 * density.density).toInt()
        coroutineScope.launch {
            when {
                cursor < scrollState.value -> scrollState.animateScrollTo(cursor)
                cursor + line > scrollState.value + viewportHeight -> scrollState.animateScrollTo(cursor + line - viewportHeight)
            }
        }
    }
}
