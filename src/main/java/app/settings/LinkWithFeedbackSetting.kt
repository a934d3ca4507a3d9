/*
 * Pairs a resource-backed label and an enabled flag with the settings destination the row opens.
 */
package app.settings

import androidx.compose.runtime.Immutable
import app.mail.UiText

@Immutable
data class LinkWithFeedbackSetting(
    val text: UiText.ResourceValue,
    val enabled: Boolean,
    val settingDestination: SettingDestination,
)
