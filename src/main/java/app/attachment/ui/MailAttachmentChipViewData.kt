/*
 * Carries what one attachment chip shows: name, size text, type icon, optional preview, error
 * flag, download progress and clickability.
 */
package app.attachment.ui

import android.text.format.Formatter
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.ImageBitmap
import app.mail.UiText
import mail.model.Attachment

@Immutable
data class MailAttachmentChipViewData(
    val id: Long,
    val attachmentName: String,
    val fileInfo: UiText,
    val fileIcon: Int,
    val filePreview: ImageBitmap? = null,
    val showErrorIcon: Boolean = false,
    val dlProgress: Float? = null,
    val clickable: Boolean = true,
) {
    /**
     * Fills the chip from an Attachment and leaves preview, error, progress and clickable at their
     * defaults; a null name becomes an empty string.
     */
    constructor(attachment: Attachment) : this(
        id = attachment.getAttachmentId(),
        attachmentName = attachment.getAttachmentName() ?: "",
        fileInfo = UiText.LazyValue {
            // Size text is built only when the lambda gets a Context.
            Formatter.formatFileSize(it, attachment.getAttachmentSize())
        },
        fileIcon = attachment.getFileTypeCode()
    )
}
