/*
 * Holds the LantaTra screen's state as one immutable value, defaulting to a hidden screen with
 * mail refreshing, an empty body, no error and a root-level control panel.
 */
package app.lantatra

import androidx.compose.runtime.Immutable
import app.mail.UiText
import app.lantatra.header.LantaTraHeaderViewData
import app.ui.custom.ScreenState
import controlpanel.ControlPanelViewData
import controlpanel.NavLevel

@Immutable
data class LantaTraScreenData(
    val uiState: ScreenState = ScreenState.Hidden,
    val mailIsRefreshing: Boolean = true,
    val headerViewData: LantaTraHeaderViewData = LantaTraHeaderViewData(),
    val mailBodyValue: String = "",
    val controlPanelViewData: ControlPanelViewData = ControlPanelViewData(NavLevel.ROOT, false, false),
    val mailErrorMessage: UiText? = null,
    val mailErrorIsShown: Boolean = false
)
