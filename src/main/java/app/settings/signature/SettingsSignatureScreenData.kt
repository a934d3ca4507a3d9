package app.settings.signature

import androidx.compose.runtime.Immutable
import app.ui.custom.ScreenState
import controlpanel.ControlPanelViewData
import controlpanel.NavLevel

/**
 * Settings for signature.
 */
@Immutable
data class SettingsSignatureScreenData(
    val uiState: ScreenState,
    val signatureSwitchIsChecked: Boolean = false,
    val signatureValue: String = "",
    val controlPanelViewData: ControlPanelViewData = ControlPanelViewData(NavLevel.FORMAT_ROOT, false),
    val controlPanelIsVisible: Boolean = false,
)
