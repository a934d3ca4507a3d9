/*
 * Removes one draft attachment by id: a row pending ADD is deleted along with its local file,
 * while a row with no pending action is only flagged REMOVE.
 */
package app.attachment

import mail.model.PendingAction

class DraftAttachmentRemover(
    private val id: Long,
    private val owner: AttachmentDataServiceImpl
) {
    suspend fun remove() {
        val attachment = owner.attachmentDao.getAttachmentById(id)
        attachment?.run {
            // An unknown id does nothing, and other pending actions fall to the empty branch, so a
            // second call on the same row changes nothing.
            when(pendingAction){
                PendingAction.ADD -> owner.run {
                    deleteLocalFile(attachment.localPath)
                    attachmentDao.deleteAttachment(attachment)
                }
                PendingAction.NONE -> owner.attachmentDao.updateAttachment(attachment.copy(pendingAction = PendingAction.REMOVE))
                else -> {} // do nothing
            }
        }
    }
}
