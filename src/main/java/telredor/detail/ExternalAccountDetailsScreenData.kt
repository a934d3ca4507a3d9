package telredor.detail

import com.welvelia.android.lordatia.R
import app.mail.UiText
import app.settings.SettingsTextFieldData
import app.ui.custom.ScreenState

// This data class tracks the 'Ui State' of the screen.
data class ExternalAccountDetailsScreenData(
    // UI State
    val uiState: ScreenState,

    val externalAccountError: UiText? = null,
    val externalAccountErrorIsShown: Boolean = false,
    val disconnectConfirmationIsShown: Boolean = false,

    // Text fields
    val folderLabelTextFieldData: SettingsTextFieldData = SettingsTextFieldData(
        label = UiText.ResourceValue(R.string.account_folder_label),
        value = ""
    ),
    val nameTextFieldData: SettingsTextFieldData = SettingsTextFieldData(
        label = UiText.ResourceValue(R.string.account_name_label),
        value = ""
    ),
    val passwordTextFieldData: SettingsTextFieldData = SettingsTextFieldData(
        label = UiText.ResourceValue(R.string.account_password_label),
        value = ""
    ),

    val passwordIsVisible: Boolean = false,
)
