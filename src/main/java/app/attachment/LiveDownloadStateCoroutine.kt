/*
 * Reports where an attachment stands on local storage without downloading it, posting one status
 * to the live data on each path through the code. It validates the stored record and checks that
 * external storage is mounted. It then takes the stored local path, or builds one under the mail's
 * download folder, where same-named attachments are numbered in rank order through
 * AttachmentNameComparator. postValue lets it run off the main thread.
 */
package app.attachment

import android.os.Environment
import androidx.lifecycle.MutableLiveData
import mail.model.AttachmentStatus
import mail.model.LocalAttachmentFile
import java.io.File

class LiveDownloadStateCoroutine(
    private val service: AttachmentDataServiceImpl,
    private val attachmentId: Long,
    private val liveData: MutableLiveData<LocalAttachmentFile>
) {
    suspend operator fun invoke() {
        val attachment = service.attachmentDao.getAttachmentById(attachmentId)
        // && binds tighter than ||, so the record is invalid when it has neither a link nor a
        // local path, or when it has no name.
        if (attachment == null || (attachment.attachmentLink == null && attachment.localPath == null || attachment.attachmentName == null)) {
            liveData.postValue(
                LocalAttachmentFile(
                    id = attachmentId,
                    status = AttachmentStatus.INVALID_DATA
                )
            )
        } else if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            liveData.postValue(
                LocalAttachmentFile(
                    id = attachmentId,
                    status = AttachmentStatus.STORAGE_UNAVAILABLE
                )
            )
        } else {
            // getExternalFilesDir can return null even when storage is reported mounted, so that
            // case also maps to STORAGE_UNAVAILABLE.
            val externalFilesDir = service.context.getExternalFilesDir(null)
            when {
                externalFilesDir == null -> {
                    liveData.postValue(
                        LocalAttachmentFile(
                            id = attachmentId,
                            status = AttachmentStatus.STORAGE_UNAVAILABLE
                        )
                    )
                }
                else -> {
                    val localPath = attachment.localPath ?: run {
                        val originalFileName = attachment.attachmentName!!
                        val siblings = service.attachmentDao
                            .getAttachmentsByMailId(attachment.refMailId)
                            .filter { it.attachmentName == originalFileName }
                            .sortedWith(AttachmentNameComparator())
                        // Attachments of the same mail sharing a name get an index suffix, e.g. name(2).ext
                        val fileName = when {
                            // A single match, or none, keeps the original name without a suffix.
                            siblings.size <= 1 -> originalFileName
                            else -> {
                                // The suffix goes before the first dot, so the second of three
                                // attachments named report.tar.gz becomes report(2).tar.gz.
                                val dotIndex = originalFileName.indexOf('.')
                                when {
                                    dotIndex > 0 -> {
                                        // The position in the rank-sorted siblings, counted from
                                        // 1, gives the number in the suffix.
                                        val index = siblings.indexOf(attachment) + 1
                                        originalFileName.substring(0, dotIndex) +
                                            "(" + index + ")" +
                                            originalFileName.substring(dotIndex)
                                    }
                                    else -> {
                                        // With no dot, or only a leading one as in .env, the
                                        // suffix is appended at the end, giving .env(2).
                                        originalFileName + "(" + (siblings.indexOf(attachment) + 1) + ")"
                                    }
                                }
                            }
                        }
                        externalFilesDir.absolutePath + "/Postbox/Downloads/" + attachment.refMailId + "/" + fileName
                    }

                    val localFile = File(localPath)
                    val downloadsDir = File(externalFilesDir.absolutePath + "/Postbox/Downloads/" + attachment.refMailId)
                    // Only derived paths are checked here: a name such as ../../x resolves outside
                    // the mail's folder and is reported as INVALID_DATA.
                    if (attachment.localPath == null && !isInside(localFile, downloadsDir)) {
                        liveData.postValue(
                            LocalAttachmentFile(
                                id = attachmentId,
                                status = AttachmentStatus.INVALID_DATA
                            )
                        )
                    } else if (localFile.exists() && localFile.length() > 0) {
                        // An empty file is not treated as downloaded and falls through to ABSENT.
                        liveData.postValue(
                            LocalAttachmentFile(
                                id = attachmentId,
                                status = AttachmentStatus.DOWNLOADED,
                                path = localFile.absolutePath,
                                mimeType = attachment.mimeType
                            )
                        )
                    } else {
                        liveData.postValue(
                            LocalAttachmentFile(
                                id = attachmentId,
                                status = AttachmentStatus.ABSENT
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links; the added separator keeps a
     * sibling folder like 12345 from matching base 123 and excludes the base folder itself.
     */
    private fun isInside(file: File, baseDir: File): Boolean {
        return file.canonicalPath.startsWith(baseDir.canonicalPath + File.separator)
    }
}
