/*
 * Stores a send error for a mail in the draft repository, then sends the mail and error pair on
 * the update channel.
 */
package app.attachment

import app.database.entity.MailErrorEntity
import com.welvelia.android.lordatia.model.SendMailError
import mail.model.Mail

class PendingEmailPublisher(
    private val service: MailActionDataServiceImpl,
    private val mail: Mail,
    private val error: SendMailError
) {

    suspend operator fun invoke() {
        service.draftRepositoryOf()
            .insertOrUpdateMailErrors(MailErrorEntity(mail.mailPkId, error))

        service.updateChannelOf()
            .send(Pair(mail, error))
    }
}
