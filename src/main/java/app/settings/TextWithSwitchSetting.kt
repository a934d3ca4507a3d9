/*
 * Holds the data for one settings row: its text, subtext, switch state and change callback.
 */
package app.settings

import androidx.compose.runtime.Immutable
import app.mail.UiText

@Immutable
data class TextWithSwitchSetting(
    val text: UiText.ResourceValue,
    val checked: Boolean,
    val subText: UiText.ResourceValue,
    val onCheckedChange: (Boolean) -> Unit
)
