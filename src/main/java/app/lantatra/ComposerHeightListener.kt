/*
 * Layout callback that stores the composer's measured height, then scrolls the anchor by that
 * height less the control panel height.
 */
package app.lantatra

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import app.ui.scroll.ScrollAnchor
import controlpanel.panelHeight

internal class ComposerHeightListener(
    private val scrollAnchor: ScrollAnchor,
    private val density: Density,
    private val heightState: MutableState<Int>,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(layoutCoordinates: LayoutCoordinates) {
        // listen to composer height change for proper scroll calculation
        HeightStore.set(heightState, layoutCoordinates.size.height)
        // This reads back the height stored just above, so the set must come first. panelHeight is
        // converted to whole pixels to match the layout size.
        scrollAnchor.scrollBy(
            dy = HeightStore.get(heightState) - with(density) { panelHeight.toPx().toInt() },
            density = density)
    }
}
