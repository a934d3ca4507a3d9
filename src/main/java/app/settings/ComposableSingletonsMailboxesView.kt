/*
 * Keeps one reusable composable lambda that hands the pull state and maximum drag distance to
 * Switch, coloring it from the current theme's surface and primary colors.
 */
package app.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import app.theme.AppTheme
import refresh.PullRefreshState
import refresh.Switch

@Suppress("UNUSED_PARAMETER")
internal object ComposableSingletonsMailboxesView {
    /**
     * Declared as a var, so the lambda can be swapped at runtime.
     */
    internal var refreshIndicator: @Composable (PullRefreshState, Dp) -> Unit =
        { pullState: PullRefreshState, maxDrag: Dp ->
            Switch(
                state = pullState,
                maxDrag = maxDrag,
                backgroundColor = AppTheme.colorScheme.surface,
                primaryColor = AppTheme.colorScheme.primary,
            )
        }
}
