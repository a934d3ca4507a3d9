/*
 * Holds the add-external-account form state: the dialog state, three text fields with label
 * resources and empty starting values, the password visibility, and whether the authentication
 * error is shown.
 */
package g9

import app.mail.UiText
import app.settings.SettingsTextFieldData
import app.ui.custom.ScreenState
import com.welvelia.android.lordatia.R

/**
 * Callers only need to pass uiState; the three fields start empty.
 */
data class AddExternalAccountScreenData(
    val uiState: ScreenState,
    val nameTextFieldData: SettingsTextFieldData = SettingsTextFieldData(
        label = UiText.ResourceValue(R.string.account_name_label),
        value = ""
    ),
    val emailTextFieldData: SettingsTextFieldData = SettingsTextFieldData(
        label = UiText.ResourceValue(R.string.account_mail_label),
        value = ""
    ),
    val passwordTextFieldData: SettingsTextFieldData = SettingsTextFieldData(
        label = UiText.ResourceValue(R.string.account_password_label),
        value = ""
    ),
    val passwordIsVisible: Boolean = false,
    val authenticationErrorIsShown: Boolean = false,
)
