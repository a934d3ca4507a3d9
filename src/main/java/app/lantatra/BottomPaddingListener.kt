/*
 * Layout callback that derives the bottom padding from the stored composer height and the height
 * of the node just laid out.
 */
package app.lantatra

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import controlpanel.panelHeight

internal class BottomPaddingListener(
    private val density: Density,
    private val heightState: MutableState<Int>,
    private val paddingState: MutableState<Dp>,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(layoutCoordinates: LayoutCoordinates) {
        // Calculate a bottom padding to shift last composer item above the ControlPanel
        val diff = HeightStore.get(heightState) - layoutCoordinates.size.height
        val diffDp: Dp = with(density) { diff.toDp() }
        HeightStore.setDp(paddingState, diffDp - panelHeight)
    }
}
