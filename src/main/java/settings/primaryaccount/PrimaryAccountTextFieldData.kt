/*
 * Holds one text field's label, current text and an optional error that can be shown or hidden.
 */
package settings.primaryaccount

import androidx.compose.runtime.Immutable
import app.mail.UiText

@Immutable
data class PrimaryAccountTextFieldData (
    val label: UiText,
    val value: String,
    val error: UiText? = null,
    val errorIsShown: Boolean = false
)
