/*
 * Holds one mail's display state, built mainly through fromMail, which turns nullable subject and
 * contact lists into non-null values. fromMail takes the read, favorite, action and unsubscribe
 * values from the Mail's own methods. Only the folder display name and isLoading come from the
 * caller. originalMail keeps the source Mail next to the flattened fields.
 */
package com.welvelia.android.lordatia.app.maildetail

import androidx.compose.runtime.Immutable
import app.mail.contact.ReplyState
import mail.model.ActionKind
import mail.model.ListState
import mail.model.Mail
import mail.model.SimpleContact
import app.mail.UiText

/**
 * Tells Compose that instances don't change after construction. Equality comes from the data class
 * and compares every property, including the lists and originalMail.
 */
@Immutable
data class MailDetailUiModel(
    val mailPkId: Long,
    val id: Long,
    val originalFolder: String,
    val displayCurrentFolderName: UiText,
    val subject: String,
    val from: List<SimpleContact>,
    val tos: List<SimpleContact>,
    val ccs: List<SimpleContact>,
    val bccs: List<SimpleContact>,
    val date: Long?,
    val message: String?,
    val replayForwardState: ReplyState,
    val refreshState: ListState,
    val showImages: Boolean,
    val isUnread: Boolean,
    val isFavorite: Boolean,
    val availableActions: List<ActionKind>,
    val canShowUnsubscribeAction: Boolean,
    val isLoading: Boolean,
    val originalMail: Mail
) {
    /**
     * Joins the lists in order tos, ccs, bccs and leaves out from. Duplicates stay: a contact in
     * both tos and ccs appears twice.
     */
    fun getAllRecipients(): List<SimpleContact> = tos + ccs + bccs

    /**
     * replayForwardState combines the mail's replied and forwarded flags through
     * ReplyState.fromFlags.
     */
    companion object {
        /**
         * Null subject becomes "" and null contact lists become empty lists. isUnread is the mail's
         * isUnread, and canShowUnsubscribeAction the inversion of shouldHideUnsubscribe. Both flags
         * come from the mail, not from the caller.
         */
        fun fromMail(mail: Mail, displayCurrentFolderName: UiText, isLoading: Boolean): MailDetailUiModel =
            MailDetailUiModel(
                mailPkId = mail.mailPkId,
                id = mail.id,
                originalFolder = mail.originalFolder,
                displayCurrentFolderName = displayCurrentFolderName,
                subject = mail.subject ?: "",
                from = mail.from ?: listOf(),
                tos = mail.tos ?: listOf(),
                ccs = mail.ccs ?: listOf(),
                bccs = mail.bccs ?: listOf(),
                date = mail.date,
                message = mail.message,
                replayForwardState = ReplyState.fromFlags(mail.replied, mail.forwarded),
                refreshState = mail.refreshState,
                showImages = mail.showImages,
                isUnread = mail.isUnread(),
                isFavorite = mail.isFavorite(),
                availableActions = mail.getActions(),
                canShowUnsubscribeAction = !mail.shouldHideUnsubscribe(),
                isLoading = isLoading,
                originalMail = mail,
            )
    }

}
