package com.welvelia.android.lordatia.app.maildetail

import mail.model.Folder

/**
 * Sealed, so a when over these actions must cover every case; only the move action carries a
 * payload, the target folder.
 */
sealed interface MailDetailAction {
    object Refresh : MailDetailAction
    object Delete2 : MailDetailAction
    object Archive : MailDetailAction
    object Back : MailDetailAction
    object Search : MailDetailAction
    object Reply : MailDetailAction
    object Forward : MailDetailAction
    object Flag : MailDetailAction
    object MarkUnread : MailDetailAction
    object Share : MailDetailAction
    object Snooze : MailDetailAction
    object Print : MailDetailAction
    object Spam : MailDetailAction
    data class OnMoveButtonPressed(val folder: Folder) : MailDetailAction
}
