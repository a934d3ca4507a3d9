/*
 * Defines the closed set of user actions on the mail detail screen, so a when over it can be
 * exhaustive.
 */
package com.welvelia.android.lordatia.app.maildetail

import mail.model.Folder

sealed interface MailDetailAction {
    object Back : MailDetailAction
    object FullScreen : MailDetailAction
    object Edit : MailDetailAction
    object Reply : MailDetailAction
    object ReplyAll : MailDetailAction
    object Forward : MailDetailAction
    object Delete : MailDetailAction
    object MarkUnread : MailDetailAction
    object MarkRead : MailDetailAction
    object Restore : MailDetailAction
    object Ham : MailDetailAction
    object Spam : MailDetailAction
    object Unsubscribe : MailDetailAction
    /**
     * The only action that carries data: the target folder of a move.
     */
    data class OnMoveButtonPressed(val folder: Folder) : MailDetailAction
}
