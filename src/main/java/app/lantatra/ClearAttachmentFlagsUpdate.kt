/*
 * Chip update that only sets dlProgress to null, which removes the progress display and leaves
 * every other field, including clickable and showErrorIcon, unchanged.
 */
package app.lantatra

import app.attachment.ui.MailAttachmentChipViewData

internal object ClearAttachmentFlagsUpdate : Function1<MailAttachmentChipViewData, MailAttachmentChipViewData> {
    override fun invoke(
        attachmentViewData: MailAttachmentChipViewData
    ): MailAttachmentChipViewData {
        return attachmentViewData.copy(
            dlProgress = null
        )
    }
}
