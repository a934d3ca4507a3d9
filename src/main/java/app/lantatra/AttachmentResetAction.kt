/*
 * Puts an attachment chip into its failed state: clickable again, progress cleared and error icon
 * shown, with other fields kept by copy.
 */
package app.lantatra

import app.attachment.ui.MailAttachmentChipViewData

internal object AttachmentResetAction : (MailAttachmentChipViewData) -> MailAttachmentChipViewData {
    override fun invoke(attachmentViewData: MailAttachmentChipViewData): MailAttachmentChipViewData {
        return attachmentViewData.copy(
            clickable = true, dlProgress = null, showErrorIcon = true
        )
    }
}
