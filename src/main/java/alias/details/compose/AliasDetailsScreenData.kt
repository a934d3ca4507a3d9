/*
 * Holds the immutable UI state of the alias details screen: overlay state, delete-confirmation
 * flag, toolbar title and the editable name field.
 */
package alias.details.compose

import app.settings.SettingsTextFieldData
import app.ui.custom.ScreenState

data class AliasDetailsScreenData(
    val uiState: ScreenState,
    val deleteConfirmationIsShown: Boolean = false,
    val titleToolBar: app.mail.UiText = app.mail.UiText.StringValue(""),
    val nameTextFieldData: SettingsTextFieldData = SettingsTextFieldData(app.mail.UiText.ResourceValue(
        com.welvelia.android.lordatia.R.string.alias_sender_hint),""),
)
