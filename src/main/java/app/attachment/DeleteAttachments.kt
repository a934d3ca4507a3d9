/*
 * Deletes attachment rows by id in one database transaction, then deletes their files only after
 * the transaction has returned.
 */
package app.attachment

import androidx.room.withTransaction

class DeleteAttachments(
        private val ids: List<Long>,
        private val dataService: AttachmentDataServiceImpl
) {

    suspend operator fun invoke() {
        val files = dataService.mailDatabase.withTransaction {
            CollectFilePaths(dataService, ids)()
        }
        files.forEach { dataService.deleteFile(it) }
    }
}
