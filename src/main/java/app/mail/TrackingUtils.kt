/*
 * Maps app state to analytics and UI text. Navigation destinations become view Event builders
 * keyed by string resources. Mail actions and compose types become title string resource ids, and
 * page ids become page names. Each function returns null for cases it does not map, leaving the
 * caller to skip the event or title.
 */
package app.mail

import android.app.Activity
import android.os.Bundle
import androidx.navigation.NavDestination
import app.mail.convert.SpamVerdict
import com.dalrera.android.services.common.api.data.Event
import com.welvelia.android.lordatia.R
import mail.model.Action
import mail.model.ComposeType
import mail.model.Folder
import mail.model.FolderType2
import mail.model.MailAction
import mail.model.MailOperation

/**
 * Convert a NavDestination into a ViewEvent
 */
fun Activity.buildViewEvent(destination: NavDestination, arguments: Bundle?): Event.Builder? {
    // One view builder is made up front. Each matching branch sets its key, and the value of key()
    // becomes the result; unmatched destinations return null and the builder is dropped.
    val viewEvent = Event.newBuilder().view()

    // Destinations are matched by resource id, so a screen added to the navigation graph reports
    // nothing until it gets a branch here.
    return when (destination.id) {
        R.id.mailbox_fragment -> {
            // The value under bks_fi must be a String or absent. A missing id or a null Bundle
            // gives no event, and a value of another type makes the cast throw.
            val folderId = arguments?.get("bks_fi") as String?
            if (folderId != null) {
                // Folder is built with only the id and the type read from bks_ft so its type
                // predicates can be checked; its other fields stay null.
                val folderType = FolderType2.fromId(arguments?.get("bks_ft") as Int?)
                val folder = Folder(folderId, null, null, name = null, type = folderType)
                // Predicates are checked in this order and the first true one wins, so a folder
                // matching several gets the earliest key. A folder matching none gives null.
                when {
                    folder.isInbox() -> {
                        viewEvent.key(getString(R.string.mail_event_view_inbox))
                    }
                    folder.isPertinent() -> {
                        viewEvent.key(getString(R.string.mail_event_view_pertinent))
                    }
                    folder.isClientOrPolled() -> {
                        viewEvent.key(getString(R.string.mail_event_view_inbox_per_account))
                    }
                    folder.isPertinentVirtual() -> {
                        viewEvent.key(getString(R.string.mail_event_view_pertinent_per_account))
                    }
                    folder.isNewsletter() -> {
                        viewEvent.key(getString(R.string.mail_event_view_newsletter))
                    }
                    folder.isDraft() -> {
                        viewEvent.key(getString(R.string.mail_event_view_draft))
                    }
                    folder.isOutbox() -> {
                        viewEvent.key(getString(R.string.mail_event_view_outbox))
                    }
                    folder.isJunk() -> {
                        viewEvent.key(getString(R.string.mail_event_view_junk))
                    }
                    folder.isTrash() -> {
                        viewEvent.key(getString(R.string.mail_event_view_trash))
                    }
                    folder.isInternalOutgoing() -> {
                        viewEvent.key(getString(R.string.mail_event_view_sender))
                    }
                    folder.isUserType() -> {
                        viewEvent.key(getString(R.string.mail_event_view_user_folder))
                    }
                    else -> null
                }
            } else null
        }
        // The remaining destinations map one to one to a key, apart from the shared keys noted
        // below.
        R.id.mail_detail_fragment -> viewEvent.key(getString(R.string.mail_event_view_mail_viewer))
        R.id.mail_composer_fragment -> viewEvent.key(getString(R.string.mail_event_view_mail_composer))
        R.id.account_login -> viewEvent.key(getString(R.string.mail_event_view_account_login))
        R.id.mail_tutorial_fragment -> viewEvent.key(getString(R.string.mail_event_view_tutorial))
        R.id.account_login_help -> viewEvent.key(getString(R.string.mail_event_view_login_help))
        R.id.account_login_forgot_password -> viewEvent.key(getString(R.string.mail_event_view_forgot_password))
        R.id.settingsFragment -> viewEvent.key(getString(R.string.mail_event_view_settings))
        R.id.security_fragment -> viewEvent.key(getString(R.string.mail_event_view_security))
        R.id.cross_application_fragment -> viewEvent.key(getString(R.string.mail_event_view_more_application))
        R.id.app_info_fragment -> viewEvent.key(getString(R.string.mail_event_view_app_info))
        R.id.help_fragment -> viewEvent.key(getString(R.string.mail_event_view_more_info))
        R.id.settings_signature_composer -> viewEvent.key(getString(R.string.mail_event_view_signature_composer))
        R.id.settings_user_folders -> viewEvent.key(getString(R.string.mail_event_view_user_folders_list))
        R.id.settings_user_folder_detail -> viewEvent.key(getString(R.string.mail_event_view_user_folder_detail))
        // Both folder creation screens report the same view key.
        R.id.settings_create_user_folder, R.id.add_folder_fragment -> viewEvent.key(getString(R.string.mail_event_view_create_user_folder))
        R.id.settings_mailbox_detail -> viewEvent.key(getString(R.string.mail_event_view_external_account_detail))
        R.id.settings_mailbox_update_display_name -> viewEvent.key(getString(R.string.mail_event_primary_account_detail))
        R.id.settings_mailbox_add_alias -> viewEvent.key(getString(R.string.mail_event_view_add_alias))
        R.id.settings_mailbox_update_alias -> viewEvent.key(getString(R.string.mail_event_view_alias_detail))
        R.id.settings_default_sender -> viewEvent.key(getString(R.string.mail_event_view_default_sender))
        R.id.settings_mailboxes_management -> viewEvent.key(getString(R.string.mail_event_view_mailboxes_management))
        // Both add-account screens report the same view key.
        R.id.external_accounts_add_fragment, R.id.add_sfr_mailbox -> viewEvent.key(getString(R.string.mail_event_view_add_external_account))
        R.id.settings_notifications_management_fragment -> viewEvent.key(getString(R.string.mail_event_notification_management))
        R.id.contacts_picker_fragment -> viewEvent.key(getString(R.string.mail_event_view_contacts_picker))
        R.id.contacts_list_fragment -> viewEvent.key(getString(R.string.mail_event_view_contacts_list))
        R.id.contacts_add_email_fragment -> viewEvent.key(getString(R.string.mail_event_view_add_email))
        R.id.contact_detail_fragment -> viewEvent.key(getString(R.string.mail_event_view_contact_detail))
        R.id.search_fragment -> viewEvent.key(getString(R.string.mail_event_view_search))
        R.id.licences_fragment -> viewEvent.key(getString(R.string.mail_event_licences))
        R.id.terms_and_conditions_fragment -> viewEvent.key(getString(R.string.mail_event_terms_and_conditions))
        R.id.general_terms_of_use_fragment -> viewEvent.key(getString(R.string.mail_event_general_terms_of_use))
        // Shares the tutorial key with mail_tutorial_fragment, so the two screens cannot be told
        // apart in the event.
        R.id.login_tutorial_fragment -> viewEvent.key(getString(R.string.mail_event_view_tutorial))
        R.id.login_right_disabled_fragment -> viewEvent.key(getString(R.string.mail_event_view_blocked_account))
        else -> null
    }
}


/**
 * Only delete, move, signal and unsubscribe operations have titles; any other operation gives
 * null.
 */
fun getUserActionTitleRes(action: Action): Int? {
    return when (action.type) {
        MailOperation.DELETE -> R.string.mail_user_action_delete_mail
        MailOperation.MOVE -> R.string.mail_user_action_move_mail
        // A signal action gets a title only when its parameter is a SpamAction with verdict SPAM
        // or HAM. Any other verdict or parameter type gives null.
        MailOperation.SIGNAL_AS -> {
            when (val param = action.parameter) {
                is MailAction.SpamAction -> when (param.spamAction) {
                    SpamVerdict.SPAM -> R.string.mail_user_action_mark_as_spam
                    SpamVerdict.HAM -> R.string.mail_user_action_mark_as_ham
                    else -> null
                }
                else -> null
            }
        }
        MailOperation.UNSUBSCRIBE -> R.string.mail_user_action_unsubscribe_newsletter
        else -> null
    }
}

/**
 * Reply, reply all, forward and compose have titles; the else branch returns null for any other
 * ComposeType.
 */
fun getMailCreationTitleRes(mailCreationType: ComposeType): Int? {
    return when (mailCreationType) {
        ComposeType.REPLY -> R.string.mail_user_action_reply_mail
        ComposeType.REPLY_ALL -> R.string.mail_user_action_reply_to_all_mail
        ComposeType.FORWARD -> R.string.mail_user_action_forward_mail
        ComposeType.COMPOSE -> R.string.mail_user_action_compose_mail
        else -> null
    }
}

/**
 * fun for page tracking
 * @param pageId can be these : 1076187, 1277222, 1277232 or 1277233
 * if other value, we will return null
 */
fun getPageName(pageId: Long): String? {
    return when (pageId) {
        1076187L -> "inbox"
        1277222L -> "infopromo"
        1277232L -> "divers"
        1277233L -> "dossier"
        else -> null
    }
}
