/*
 * Frees space from stale attachments: deletes the files of rows the DAO returns for a time window,
 * clears their path and dates, writes them back together, then empties the download cache.
 */
package app.attachment

class OldAttachmentTrimmer(
    private val owner: AttachmentDataServiceImpl
){
    suspend fun trim() {
        // attachments retrieved between 90 and 30 days ago
        val windowStart = System.currentTimeMillis() - 7776000000L
        val windowEnd = System.currentTimeMillis() - 2592000000L
        val staleAttachments = owner.attachmentDao.getStaleAttachments(windowStart, windowEnd)
        val updates = staleAttachments.mapNotNull { attachment ->
            owner.deleteFileAndParent(attachment.localPath)
            // Nulling localPath and both dates leaves the row in place but with no local copy
            // recorded.
            attachment.copy(localPath = null, retrievalDate = null, consultationDate = null)
        }

        // update database
        owner.attachmentDao.updateAttachments(updates)

        // clear cache
        owner.cleanDownloadCacheFolder()
    }
}
