package app.lantatra

import app.attachment.ui.MailAttachmentChipViewData

internal object SelectAttachmentUpdate : Function1<MailAttachmentChipViewData, MailAttachmentChipViewData> {
    override fun invoke(
        attachmentViewData: MailAttachmentChipViewData
    ): MailAttachmentChipViewData {
        // Returns the chip to a ready state: no error icon, no progress, clickable again.
        return attachmentViewData.copy(
            showErrorIcon = false,
            dlProgress = null,
            clickable = true
        )
    }
}
