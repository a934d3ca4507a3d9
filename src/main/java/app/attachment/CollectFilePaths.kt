/*
 * Loads the attachments with the given ids, deletes their rows, and returns the local paths of
 * those that have one, so the caller can delete the files.
 */
package app.attachment

class CollectFilePaths(
        private val dataService: AttachmentDataServiceImpl,
        private val ids: List<Long>
) {

    suspend operator fun invoke(): List<String> {
        val attachments = dataService.attachmentDao.getAttachmentsByIds(*ids.toLongArray())
        dataService.attachmentDao.deleteAttachments(attachments)
        return attachments.mapNotNull { it.localPath }
    }

}
