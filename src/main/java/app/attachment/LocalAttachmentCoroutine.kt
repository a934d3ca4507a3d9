/*
 * Resolves an attachment to a usable local file and returns its status rather than posting it.
 * Checks run in a fixed order: record validity, download permission, storage state, path
 * containment, an existing non-empty file, free space and a link. Only when all of them pass is
 * the download handed to StorageDownloadCoroutine on the IO dispatcher. That call receives
 * liveData and resultHolder for its status and progress updates.
 */
package app.attachment

import android.os.Environment
import android.os.StatFs
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.withContext
import mail.model.AttachmentStatus
import mail.model.LocalAttachmentFile
import java.io.File

class LocalAttachmentCoroutine(
    private val service: AttachmentDataServiceImpl,
    private val attachmentId: Long,
    private val liveData: MutableLiveData<LocalAttachmentFile>,
    private val resultHolder: MediatorLiveData<LocalAttachmentFile>
) {
    suspend operator fun invoke(): LocalAttachmentFile {
        val result: LocalAttachmentFile

        val attachment = service.attachmentDao.getAttachmentById(attachmentId)
        // Same validity rule as the live check: the record is invalid when it has no name, or when
        // it has neither a link nor a local path.
        if (attachment == null || (attachment.attachmentLink == null && attachment.localPath == null || attachment.attachmentName == null)) {
            result = LocalAttachmentFile(
                id = attachmentId,
                status = AttachmentStatus.INVALID_DATA
            )
        } else if (attachment.toAttachmentInfo().isDownloadForbidden()) {
            result = LocalAttachmentFile(
                id = attachmentId,
                status = AttachmentStatus.DOWNLOADING_FORBIDDEN
            )
        } else if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            result = LocalAttachmentFile(
                id = attachmentId,
                status = AttachmentStatus.STORAGE_UNAVAILABLE
            )
        } else {
            // Null here means the app-specific external directory is unavailable, which is
            // reported the same way as unmounted storage.
            val externalFilesDir = service.context.getExternalFilesDir(null)
            when {
                externalFilesDir == null -> {
                    result = LocalAttachmentFile(
                        id = attachmentId,
                        status = AttachmentStatus.STORAGE_UNAVAILABLE
                    )
                }
                else -> {
                    val localFile = service.localFileFor(attachment, externalFilesDir)
                    when {
                        // Whatever file localFileFor returns must resolve strictly inside the
                        // external files directory; anything outside it is reported as
                        // INVALID_DATA.
                        !isInside(localFile, externalFilesDir) -> {
                            result = LocalAttachmentFile(
                                id = attachmentId,
                                status = AttachmentStatus.INVALID_DATA
                            )
                        }
                        localFile.exists() && localFile.length() > 0 -> {
                            // Opening a file that is already on disk counts as a consultation, so
                            // its consultationDate is stamped with the current time.
                            service.attachmentDao.upsertAttachments(
                                attachment.copy(consultationDate = System.currentTimeMillis())
                            )
                            result = LocalAttachmentFile(
                                id = attachmentId,
                                status = AttachmentStatus.DOWNLOADED,
                                localPath = localFile.absolutePath,
                                mimeType = attachment.mimeType
                            )
                        }
                        // A missing or zero-length file reaches this point; with 5 MB available
                        // and an 8 MB attachment, the download is refused with INSUFFICIENT_SPACE.
                        StatFs(externalFilesDir.absolutePath).availableBytes < attachment.attachmentSize -> {
                            result = LocalAttachmentFile(
                                id = attachmentId,
                                status = AttachmentStatus.INSUFFICIENT_SPACE
                            )
                        }
                        else -> {
                            // The first check lets a null link pass when a local path was stored;
                            // if that file is missing or empty, there is nothing to download from.
                            val link = attachment.attachmentLink
                            if (link == null) {
                                result = LocalAttachmentFile(
                                    id = attachmentId,
                                    status = AttachmentStatus.INVALID_DATA
                                )
                            } else {
                                // The download and the file write run on the IO dispatcher, and
                                // their final status becomes this method's result.
                                result = withContext(service.dispatcherProvider.io) {
                                    StorageDownloadCoroutine(
                                        liveData = liveData,
                                        attachmentId = attachmentId,
                                        attachmentLink = link,
                                        service = service,
                                        attachment = attachment,
                                        resultHolder = resultHolder,
                                        file = localFile
                                    )()
                                }
                            }
                        }
                    }
                }
            }
        }

        return result
    }

    private fun isInside(file: File, baseDir: File): Boolean {
        return file.canonicalPath.startsWith(baseDir.canonicalPath + File.separator)
    }
}
