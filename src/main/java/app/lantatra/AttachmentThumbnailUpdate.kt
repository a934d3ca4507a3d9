/*
 * Maps chip view data to a loaded state: the given bitmap becomes the preview, the error icon is
 * hidden, the chip becomes clickable and dlProgress is set to 100.
 */
package app.lantatra

import androidx.compose.ui.graphics.ImageBitmap
import app.attachment.ui.MailAttachmentChipViewData

internal class AttachmentThumbnailUpdate(
    private val bitmap: ImageBitmap
) : Function1<MailAttachmentChipViewData, MailAttachmentChipViewData> {
    override fun invoke(
        attachmentViewData: MailAttachmentChipViewData
    ): MailAttachmentChipViewData {
        return attachmentViewData.copy(
            filePreview = bitmap,
            showErrorIcon = false,
            dlProgress = 100.0f,
            clickable = true
        )
    }
}
