/*
 * Suspends until the attachment download finishes, then maps the resulting status to an error
 * message shown through the view model. A successful download instead runs the optional
 * onDownloaded callback. Statuses not listed, such as one still downloading, produce no message.
 */
package app.lantatra

import app.mail.UiText
import com.welvelia.android.lordatia.R
import kotlinx.coroutines.Deferred
import mail.model.AttachmentStatus
import mail.model.LocalAttachmentFile

/**
 * Coroutine that awaits an attachment download and reports its errors.
 *
 * [onDownloaded] can be provided to add additional behaviour if attachment has been downloaded successfully.
 */
class AttachmentDownloadCoroutine(
    private val deferred: Deferred<LocalAttachmentFile>,
    private val onDownloaded: ((LocalAttachmentFile) -> Unit)?,
    private val viewModel: LantaTraViewModel
) : suspend () -> Unit {
    override suspend fun invoke() {
        // If the deferred failed or was cancelled, await rethrows, so no status is mapped and no
        // error is shown from here.
        val localAttachmentFile = deferred.await()
        val downloadError = when (localAttachmentFile.status) {
            // The callback runs inside this branch, so it fires only for DOWNLOADED; the branch
            // still yields null, so no error follows.
            AttachmentStatus.DOWNLOADED -> null.also {
                onDownloaded?.invoke(localAttachmentFile)
            }
            AttachmentStatus.DOWNLOAD_ERROR,
            AttachmentStatus.DOWNLOAD_FAILED,
            AttachmentStatus.INVALID_DATA -> UiText.ResourceValue(R.string.error_attachment_download)
            AttachmentStatus.WRITE_ERROR,
            AttachmentStatus.STORAGE_UNAVAILABLE,
            AttachmentStatus.INSUFFICIENT_SPACE -> UiText.ResourceValue(R.string.error_attachment_storage)
            AttachmentStatus.DOWNLOADING_FORBIDDEN -> UiText.ResourceValue(R.string.error_attachment_forbidden_downloading)
            else -> null
        }
        if (downloadError != null) {
            viewModel.showError(downloadError)
        }
    }
}
