/*
 * Declares draft handling: creating a draft (which may yield null), adding recipients by
 * RecipientType, storing with or without server sync, and sending, replying or forwarding. Most
 * operations return a Job; storeDraft and addContactsToDraft suspend instead.
 */
package app.mail.repository

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

import mail.model.RecipientType
import mail.model.SimpleContact
import mail.model.Mail

/**
 * Repository contract for draft messages.
 */
interface DraftRepository : Resettable {
    fun createDraftAsync(): Deferred<Mail?>

    suspend fun addContactsToDraft(draftId: Long, contacts: List<SimpleContact>, recipientType: RecipientType)

    fun cancelSendMailAndKeepEditing(mail: Mail): Job

    suspend fun storeDraft(draft: Mail, serverSync: Boolean, immediately: Boolean)

    fun deleteDraft(draft: Mail): Job

    fun sendMail(mail: Mail, successMethod: () -> Unit): Job

    fun prepareReplying(draftId: Long, repliedMail: Mail): Job

    fun prepareForwarding(draftId: Long, forwardedMail: Mail): Job
}
