/*
 * For the given mail ids, passes each attachment's local path to deleteFileAndParent before
 * deleting the rows; the caller supplies the transaction.
 */
package app.attachment

class DeleteAttachmentsForMailsTx(private val dataService: AttachmentDataServiceImpl, private val mailIds: LongArray) {

    suspend operator fun invoke() {
        val attachments = dataService.attachmentDao.getAttachmentsByMailIds(*mailIds)
        attachments.forEach { dataService.deleteFileAndParent(it.localPath) }
        dataService.attachmentDao.deleteAttachments(attachments)
    }
}
