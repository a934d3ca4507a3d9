/*
 * Queues a fetch for each recent folder mail not yet fully loaded, then stores the current time as
 * the folder's refresh date if none exists.
 */
package app.attachment

import androidx.room.withTransaction
import java.util.Date
import mail.model.ListState

private suspend fun prefetchFullMails(
    folderName: String,
    service: MailDataServiceImpl,
    syncTimestamp: Long
) {
    val mailRepository = service.getMailRepositoryOf(service)

    // Null when the folder has no header entry; it is then passed on as null.
    val pollAddresses = service.getHeaderDao(service).getByFunctionalName(folderName)?.polledEmail

    // Retrieve mails and proceed
    mailRepository.findLatestFolderMails(
        folderName,
        pollAddresses,
        syncTimestamp,
        false
    ).filter { it.refreshState != ListState.FULL }.forEach {
        service.enqueueMailFetch(
            it.id, it.originalFolder, it
        )
    }

    // Update refresh date if not set yet
    service.getHeaderDao(service).getLastRefreshDate(folderName)?.let {
    } ?: run {
        // The empty let yields Unit when a date is stored, so this write runs only when none
        // exists.
        service.mailDatabase.withTransaction {
            service.getHeaderDao(service).updateLastRefreshDate(
                folderName,
                Date().time
            )
        }
    }
}
