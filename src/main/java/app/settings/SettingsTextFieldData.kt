package app.settings

import app.mail.UiText

/**
 * An immutable snapshot the text field renders. `value` is the displayed text.
 * errorIsShown lets an error be kept without being displayed.
 */
data class SettingsTextFieldData(
    val label: UiText,
    val value: String,
    val error: UiText? = null,
    val errorIsShown: Boolean = false
)
