/*
 * Groups a message's attachment chips with detail-text visibility, its text and the chip size.
 */
package app.attachment.ui

import androidx.compose.runtime.Immutable
import app.mail.UiText

@Immutable
data class MailAttachmentViewData(
    val showDetails: Boolean = true,
    val detailsText: UiText = UiText.empty(),
    val largeChips: Boolean = false,
    val attachments: List<MailAttachmentChipViewData> = emptyList(),
)
