/*
 * Waits for an attachment download to finish and reacts to its final status. A downloaded file
 * goes to the optional callback, while storage, download and forbidden failures each show their
 * own error message.
 */
package com.welvelia.android.lordatia.app.maildetail

import com.welvelia.android.lordatia.R
import kotlinx.coroutines.Deferred
import mail.model.AttachmentStatus
import mail.model.LocalAttachmentFile
import app.mail.UiText

internal suspend fun downloadAttachmentContinuation(deferredFile: Deferred<LocalAttachmentFile>, onDownloaded: ((LocalAttachmentFile) -> Unit)?, viewModel: MailDetailPagerViewModel) {
    val file = deferredFile.await()
    when(file.status){
        // If no callback was passed, a successful download has no visible effect.
        AttachmentStatus.DOWNLOADED->onDownloaded?.invoke(file)
        AttachmentStatus.STORAGE_UNAVAILABLE,
        AttachmentStatus.INSUFFICIENT_SPACE,
        AttachmentStatus.WRITE_ERROR->viewModel.showErrorMessage(UiText.ResourceValue(R.string.error_attachment_storage))
        AttachmentStatus.DOWNLOAD_ERROR,
        AttachmentStatus.DOWNLOAD_FAILED,
        AttachmentStatus.INVALID_DATA->viewModel.showErrorMessage(UiText.ResourceValue(R.string.error_attachment_download))
        AttachmentStatus.DOWNLOADING_FORBIDDEN-> viewModel.showErrorMessage(UiText.ResourceValue(R.string.error_attachment_forbidden_downloading))
        else -> Unit
    }
}
