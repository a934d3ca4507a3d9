/*
 * Reads the mails of a folder that match the query, unread flag and filter, then hands the whole
 * list to the callback on the main-thread executor.
 */
package app.attachment

import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import mail.model.Mail
import mail.model.MailFilter

internal class MailListingLoader(
    private val service: MailDataServiceImpl,
    private val folderName: String,
    private val query: String,
    private val unread: Boolean,
    private val filter: MailFilter,
    private val onResult: (List<Mail>) -> Unit,
) {
    suspend fun load() {
        // The repository read runs in the caller's coroutine context, and only the callback is
        // moved to another dispatcher.
        val mails =
            MailDataServiceImpl.getMailRepositoryOf(service)
                .findFolderMails(folderName, query, unread, filter)

        // The result is handed to the callback on the service's callback executor.
        withContext(service.mailStore.mainThread.asCoroutineDispatcher()) {
            onResult(mails)
        }
    }
}
