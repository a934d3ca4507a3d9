/*
 * Immutable UI state for the control panel; the format level is available unless set otherwise.
 */
package controlpanel

import androidx.compose.runtime.Immutable

@Immutable
data class ControlPanelViewData(
    val navLevel: NavLevel,
    val backButtonIsShown: Boolean,
    val formatLevelIsAvailable: Boolean = true,
)
