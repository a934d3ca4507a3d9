package app.mail.sync

/**
 * Runs the outgoing-mail requests one after the other.
 */
interface MailSyncRunner {
    suspend fun run(mailSequenceAction: MailSyncRequest)
}
