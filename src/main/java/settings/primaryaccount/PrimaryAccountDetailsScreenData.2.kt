package settings.primaryaccount

import app.mail.UiText
import app.ui.custom.ScreenState

/**
 * Holds the dialog or loading state. The other fields stay null until they are set.
 */
data class PrimaryAccountDetailsScreenData (
    val uiState: ScreenState,
    val titleToolBar: UiText? = null,
    val nameTextFieldData: PrimaryAccountTextFieldData? = null,
    val secondaryEmail: UiText? = null
)
