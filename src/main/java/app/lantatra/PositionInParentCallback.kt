/*
 * Layout callback that reports a node's vertical offset within its parent to a ScrollAnchor,
 * together with the current Density.
 */
package app.lantatra

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.unit.Density
import ui.ScrollAnchor

private class PositionInParentCallback(
    scrollAnchor: ScrollAnchor,
    density: Density,
) : (LayoutCoordinates) -> Unit {
    private val scrollAnchor: ScrollAnchor = scrollAnchor
    private val density: Density = density

    override fun invoke(layoutCoordinates: LayoutCoordinates) {
        // The y offset is in pixels, and toInt drops the fraction, so 120.7 becomes 120.
        scrollAnchor.setAnchorPosition(layoutCoordinates.positionInParent().y.toInt(), density)
    }
}
