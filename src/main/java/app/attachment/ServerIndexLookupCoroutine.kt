/*
 * Looks up the mails stored under one server index in a folder and pairs that index with the
 * earliest-dated mail.
 */
package app.attachment

import mail.model.Mail

public class ServerIndexLookupCoroutine(
    private val service: MailActionDataServiceImpl,
    private val folderName: String,
    private val serverIndex: Long)
{
    suspend operator fun invoke(): Pair<Long, Mail>? {
        val list = service.mailUpdater.getMailByServerIndex(folderName, serverIndex)
        // A mail with a null date counts as the latest. An empty list gives null.
        return list.minByOrNull { it.date ?: Long.MAX_VALUE }?.let { serverIndex to it }
    }
}
