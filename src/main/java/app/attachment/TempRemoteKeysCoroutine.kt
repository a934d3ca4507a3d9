/*
 * Builds a non-search remote key for one mail, picking its server index from the indexed mails by
 * date.
 */
package app.attachment

import app.database.entity.RemoteKeyEntity
import mail.model.Mail

public class TempRemoteKeysCoroutine(
    private val indexedMails :List<Pair<Long, Mail>>,
    private val folderName   :String,
    private val mail         :Mail)
{
    operator fun invoke(): RemoteKeyEntity {
        val date = mail.date
        // The first pair dated no later than this mail wins; otherwise the first pair, or 0 if the
        // list is empty. For example, a mail dated 40 checked against dates 50 and 30 takes the
        // index paired with 30.
        val serverIndex = indexedMails.firstOrNull { remoteMail ->
            date != null && remoteMail.second.date != null && date >= remoteMail.second.date!!
        }?.first ?: indexedMails.firstOrNull()?.first ?: 0L

        return RemoteKeyEntity(
            folderName = folderName,
            mailPkId = mail.mailPkId,
            mailServerIndex = serverIndex,
            searchMode = false
        )
    }
}
