/*
 * Adapts the material pull-refresh API. rememberPullRefreshState keeps the refreshing flag, and
 * PullRefresh creates the material state, stores it in that holder and attaches the pull gesture.
 * The indicator slot, such as Switch, reads the material state back from the holder, so it only
 * draws when called from PullRefresh's indicator.
 */
package refresh

import androidx.compose.foundation.layout.Box
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Whether a pull-to-refresh list is refreshing, and the material state that follows the pull. */
@Stable
class PullRefreshState internal constructor(val refreshing: Boolean) {
    /**
     * Set by PullRefresh during composition and null until then. A new holder is remembered
     * whenever refreshing changes, and the next PullRefresh composition fills it again.
     */
    @OptIn(ExperimentalMaterialApi::class)
    internal var material: androidx.compose.material.pullrefresh.PullRefreshState? = null
}

@Composable
fun rememberPullRefreshState(refreshing: Boolean): PullRefreshState = remember(refreshing) { PullRefreshState(refreshing) }

/** [content] that a pull down refreshes through [onRefresh], with [indicator] drawn over its top. */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PullRefresh(
    state: PullRefreshState,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    maxDrag: Dp = 80.dp,
    indicator: @Composable (PullRefreshState, Dp) -> Unit,
    content: @Composable () -> Unit,
) {
    // maxDrag is passed as the refresh threshold: releasing after a pull that far calls onRefresh.
    val material = androidx.compose.material.pullrefresh.rememberPullRefreshState(state.refreshing, onRefresh, maxDrag)
    state.material = material
    // The indicator is composed after the content, so it draws above it at the top centre.
    Box(modifier.pullRefresh(material), contentAlignment = Alignment.TopCenter) {
        content()
        indicator(state, maxDrag)
    }
}

/** The round refresh indicator that follows the pull. */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun Switch(state: PullRefreshState, maxDrag: Dp, backgroundColor: Color, primaryColor: Color) {
    // Draws nothing until PullRefresh has stored the material state.
    val material = state.material ?: return
    PullRefreshIndicator(state.refreshing, material, backgroundColor = backgroundColor, contentColor = primaryColor)
}
