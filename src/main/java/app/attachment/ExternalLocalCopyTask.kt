/*
 * Produces a local copy of an attachment, preferring a file already on disk and falling back to a
 * fresh download. It checks the stored entity, refuses forbidden downloads, and needs the app's
 * external files directory before trying either. Each early exit returns a status-only
 * LocalAttachmentFile rather than throwing.
 */
package app.attachment

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.withContext
import mail.model.AttachmentStatus
import mail.model.LocalAttachmentFile

internal suspend fun externalLocalCopyTask(
    service: AttachmentDataServiceImpl,
    id: Long,
    overwrite: Boolean,
    data: MutableLiveData<LocalAttachmentFile>,
    mediator: MediatorLiveData<LocalAttachmentFile>,
): LocalAttachmentFile {
    val entity = service.attachmentDao.findById(id)
    // Valid data needs a name plus a link or a local path. A missing entity also lands here,
    // because both safe calls yield null and the check short-circuits.
    if (entity?.attachmentLink == null && entity?.localPath == null
        || entity.attachmentName == null) {
        return LocalAttachmentFile(fileId = id, status = AttachmentStatus.INVALID_DATA)
    }

    if (entity.toAttachmentInfo().isDownloadForbidden()) {
        return LocalAttachmentFile(fileId = id, status = AttachmentStatus.DOWNLOADING_FORBIDDEN)
    }

    val publicPath = service.contextOf().getExternalFilesDir(null)
    if (publicPath == null) {
        return LocalAttachmentFile(fileId = id, status = AttachmentStatus.STORAGE_UNAVAILABLE)
    }

    val localFile = service.localFileFor(entity, publicPath)

    var result: LocalAttachmentFile? = null
    // An empty file counts as absent, so result stays null and the download path is taken.
    if (localFile.exists() && localFile.length() > 0) {
        result = service.copyLocal(entity, localFile, overwrite)
    }

    // A failed local copy also falls back to downloading, which only works when a link exists.
    if (result == null
        || result.status == AttachmentStatus.LOCAL_COPY_ERROR) {
        val attachmentLink = entity.attachmentLink
        if (attachmentLink == null) {
            return LocalAttachmentFile(fileId = id, status = AttachmentStatus.INVALID_DATA)
        }

        // Runs the download in the store's disk scope. The cast only widens the value type to
        // nullable and cannot fail at run time.
        result = withContext(service.mailStore.diskScope) {
            @Suppress("UNCHECKED_CAST")
            externalDownloadTask(service, id, attachmentLink, entity, overwrite, data as MutableLiveData<LocalAttachmentFile?>, mediator)
        }
    }

    return result
}
