/*
 * Describes the whole settings screen as one immutable value whose defaults already form a
 * complete screen: plain links for mailboxes, default sender and user folders, links with an
 * enabled flag for signature and notifications, and switch rows for images, newsletters and tablet
 * mode.
 */
package app.settings

import androidx.compose.runtime.Immutable
import app.mail.UiText
import com.welvelia.android.lordatia.R

@Immutable
data class SettingScreenData(
    val accountName: String = "",
    val mailboxSetting: LinkSetting = LinkSetting(
        text = UiText.ResourceValue(R.string.settings_header_my_mailboxes),
        settingDestination = SettingDestination.MAIL_BOXES,
    ),
    val signatureSetting: LinkWithFeedbackSetting = LinkWithFeedbackSetting(
        text = UiText.ResourceValue(R.string.settings_signature),
        enabled = false,
        settingDestination = SettingDestination.SIGNATURE,
    ),
    val defaultSenderSetting: LinkSetting = LinkSetting(
        text = UiText.ResourceValue(R.string.settings_default_sender),
        settingDestination = SettingDestination.DEFAULT_SENDER,
    ),
    val userFolderSetting: LinkSetting = LinkSetting(
        text = UiText.ResourceValue(R.string.settings_user_folders),
        settingDestination = SettingDestination.PERSONAL_FOLDERS,
    ),
    val notificationSetting: LinkWithFeedbackSetting = LinkWithFeedbackSetting(
        text = UiText.ResourceValue(R.string.settings_notification),
        enabled = false,
        settingDestination = SettingDestination.NOTIFICATIONS,
    ),
    val imageDisplaySetting: TextWithSwitchSetting = TextWithSwitchSetting(
        text = UiText.ResourceValue(R.string.settings_images),
        checked = false,
        subText = UiText.ResourceValue(R.string.settings_images_detail)
    ) {

    },
    val newsletterDisplaySetting: TextWithSwitchSetting = TextWithSwitchSetting(
        text = UiText.ResourceValue(R.string.settings_newsletter),
        checked = false,
        subText = UiText.ResourceValue(R.string.settings_newsletter_detail),
    ) {

    },
    val tabletDisplaySetting: TextWithSwitchSetting = TextWithSwitchSetting(
        text = UiText.ResourceValue(R.string.settings_tablet_mode),
        checked = false,
        subText = UiText.ResourceValue(R.string.settings_tablet_mode_detail),
    ) {

    },

    )
