/*
 * Holds the add-alias screen's immutable state: the dialog state plus two text fields. Each field
 * defaults to a hint resource and empty text, so only uiState must be supplied.
 */
package app.alias.add

import app.settings.SettingsTextFieldData
import app.mail.UiText
import app.ui.custom.ScreenState
import com.welvelia.android.lordatia.R

data class AddAliasScreenData(
    val uiState: ScreenState,
    val emailTextFieldData: SettingsTextFieldData = SettingsTextFieldData(
        UiText.ResourceValue(R.string.alias_email_hint),
        ""
    ),
    val nameTextFieldData: SettingsTextFieldData = SettingsTextFieldData(
        UiText.ResourceValue(R.string.alias_sender_hint),
        ""
    ),
)
