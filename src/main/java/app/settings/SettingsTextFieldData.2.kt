package app.settings

import app.mail.UiText

/**
 * An immutable snapshot the text field renders. `value` is the displayed text.
 */
data class SettingsTextFieldData(
    val label: UiText,
    val value: String,
    val error: UiText?,
    val errorIsShown: Boolean
)
