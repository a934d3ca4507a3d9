/*
 * Reacts to each download-status value of one attachment by updating that attachment's chip in the
 * view model's UI state. Downloads in progress push progress. Completed ones push a thumbnail,
 * with a bitmap only for images, and then schedule a delayed update in the given scope. Failures
 * reset the chip.
 */
package app.lantatra

import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mail.model.AttachmentType
import mail.model.Attachment
import mail.model.AttachmentStatus
import mail.model.LocalAttachmentFile

/**
 * Defines flow to apply in case of status change of an attachment.
 */
class AttachmentFlowCollector(
    private val viewModel: LantaTraViewModel,
    private val attachment: Attachment,
    private val scope: CoroutineScope
) : FlowCollector<LocalAttachmentFile?> {
    override suspend fun emit(localAttachmentFile: LocalAttachmentFile?) {
        val attachments = viewModel.uiState.value.header.attachmentsState.attachments
        // The chip is looked up by id on every emission, so the index matches the list at that
        // moment; indexOfFirst gives -1 when the id is absent, and that -1 is passed on unchanged.
        val index = attachments.indexOfFirst { it.id == attachment.attachmentId }
        // A null file gives a null status and falls into the empty else branch.
        when (localAttachmentFile?.status) {
            AttachmentStatus.UNRESOLVED,
            AttachmentStatus.ABSENT -> {
                viewModel.updateAttachment(index, SelectAttachmentUpdate)
            }
            AttachmentStatus.DOWNLOADING -> {
                viewModel.updateAttachment(
                    index, AttachmentProgressUpdate(
                        localAttachmentFile
                    )
                )
            }
            AttachmentStatus.DOWNLOADED -> {
                // Preview image is only loaded for image attachments.
                val bitmap: ImageBitmap? = if (attachment.fileType == AttachmentType.IMAGE) {
                    try {
                        // Any bitmap loading error is swallowed, so the thumbnail update still
                        // happens, only without an image.
                        withContext(Dispatchers.Main, LoadBitmapCoroutine(viewModel, localAttachmentFile))
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    null
                }
                viewModel.updateAttachment(
                    index, AttachmentThumbnailUpdate(
                        bitmap
                    )
                )
                // Launched rather than called, so emit returns without waiting for the delayed
                // update.
                scope.launch(Dispatchers.Main) {
                    DelayedAttachmentUpdate(viewModel, index)()
                }
            }
            AttachmentStatus.DOWNLOAD_ERROR,
            AttachmentStatus.DOWNLOAD_FAILED,
            AttachmentStatus.WRITE_ERROR,
            AttachmentStatus.STORAGE_UNAVAILABLE,
            AttachmentStatus.INVALID_DATA,
            AttachmentStatus.INSUFFICIENT_SPACE -> {
                viewModel.updateAttachment(index, AttachmentResetAction)
            }
            else -> {
                // Nothing to do.
            }
        }
    }
}
