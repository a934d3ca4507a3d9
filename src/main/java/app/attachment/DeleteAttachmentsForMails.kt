/*
 * Runs the per-mail attachment cleanup inside one database transaction, so the lookup and the row
 * deletion happen together.
 */
package app.attachment

import androidx.room.withTransaction

class DeleteAttachmentsForMails(
        private val mailIds: LongArray,
        private val dataService: AttachmentDataServiceImpl
) {

    suspend operator fun invoke() {
        dataService.mailDatabase.withTransaction {
            DeleteAttachmentsForMailsTx(dataService, mailIds)()
        }
    }
}
