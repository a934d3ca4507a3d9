package app.mail.repository

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

import model.Mail
import mail.model.RecipientType
import mail.model.SimpleContact

/**
 * Repository contract for draft messages.
 */
interface DraftRepository : Resettable {
    fun observeDraftState(): Deferred<Mail?>

    suspend fun addRecipients(
        draftId: Long,
        contacts: List<SimpleContact>,
        recipientType: RecipientType
    )

    fun saveDraft(mail: Mail): Job

    /**
     * Two Boolean flags in a row; a positional call with them swapped still compiles.
     */
    suspend fun storeDraft(draft: Mail, serverSync: Boolean, immediately: Boolean)

    fun updateDraft(draft: Mail): Job

    /**
     * Completion is signalled both through the returned Job and through onSendingEnded.
     */
    fun sendMail(mail: Mail, onSendingEnded: () -> Unit): Job

    fun createReplyDraft(draftId: Long, repliedMail: Mail): Job

    fun createForwardDraft(draftId: Long, forwardedMail: Mail): Job
}
