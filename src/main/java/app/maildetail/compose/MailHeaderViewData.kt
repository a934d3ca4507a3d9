/*
 * Groups contact and attachment header data with flags that, by default, hide images and show the
 * unsubscribe header.
 */
package app.maildetail.compose

import app.attachment.ui.MailAttachmentViewData
import app.mail.contact.MailContactHeaderViewData

data class MailHeaderViewData(
    val contactData: MailContactHeaderViewData = MailContactHeaderViewData(),
    val attachmentData: MailAttachmentViewData = MailAttachmentViewData(),
    val hideImages: Boolean = true,
    val showUnsubscribeHeader: Boolean = true,
)
