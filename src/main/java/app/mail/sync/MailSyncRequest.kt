package app.mail.sync

import com.welvelia.android.lordatia.model.SendMailError

/**
 * A mail for the outgoing sequence: [Sending] saves it as a draft on the server, [Pending] sends it.
 * The success callback gets the mail's local key.
 */
sealed class MailSyncRequest {
    abstract val primaryKey: Long
    abstract val successCallback: ((Long) -> Unit)?
    abstract val errorCallback: ((SendMailError) -> Unit)?

    class Sending(
        override val primaryKey: Long,
        override val successCallback: ((Long) -> Unit)?,
        override val errorCallback: ((SendMailError) -> Unit)?
    ) : MailSyncRequest()

    class Pending(
        override val primaryKey: Long,
        override val successCallback: ((Long) -> Unit)?,
        override val errorCallback: ((SendMailError) -> Unit)?
    ) : MailSyncRequest()
}
