package app.settings

import androidx.compose.runtime.Immutable
import app.mail.UiText

/**
 * A settings row that only navigates to its destination.
 */
@Immutable
data class LinkSetting(
    val text: UiText.ResourceValue,
    val settingDestination: SettingDestination,
)
