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
        label = UiText.StringResource(R.string.account_folder_label),
        text = ""
    ),
    val nameTextFieldData: SettingsTextFieldData = SettingsTextFieldData(
        label = UiText.StringResource(R.string.account_name_label),
        text = ""
    ),
    val passwordTextFieldData: SettingsTextFieldData = SettingsTextFieldData(
        label = UiText.StringResource(R.string.account_password_label),
        text = ""
    ),

    val passwordIsVisible: Boolean = false,
)
