/*
 * Maps an attachment chip's view data to a downloading state: the error icon is hidden, the chip
 * is not clickable, and progress comes from the local file.
 */
package app.lantatra

import app.attachment.ui.MailAttachmentChipViewData
import mail.model.LocalAttachmentFile

internal class AttachmentProgressUpdate(
    private val attachment: LocalAttachmentFile
) : Function1<MailAttachmentChipViewData, MailAttachmentChipViewData> {
    override fun invoke(
        attachmentViewData: MailAttachmentChipViewData
    ): MailAttachmentChipViewData {
        // The file reports progress as a percentage, which is turned into a fraction here, so 45
        // becomes 0.45.
        return attachmentViewData.copy(
            showErrorIcon = false,
            dlProgress = attachment.getDownloadProgress().toFloat() / 100.0f,
            clickable = false
        )
    }
}
