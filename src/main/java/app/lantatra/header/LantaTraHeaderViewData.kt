package app.lantatra.header

import androidx.compose.runtime.Immutable
import contacts.ContactList
import contacts.ContactListFactory
import app.attachment.ui.MailAttachmentViewData
import mail.model.SimpleContact

/**
 * Compose treats this as unchanging after construction and may skip recomposition when equals
 * matches, so update it only by copying. The defaults give an empty header with CC and BCC
 * collapsed and no autocompletion menu.
 */
@Immutable
data class LantaTraHeaderViewData(
    val toRecipients: ContactList<SimpleContact> = ContactListFactory.empty(),
    val toTextFieldData: LantaTraHeaderTextFieldData = LantaTraHeaderTextFieldData(),
    val ccRecipients: ContactList<SimpleContact> = ContactListFactory.empty(),
    val ccTextFieldData: LantaTraHeaderTextFieldData = LantaTraHeaderTextFieldData(),
    val bccRecipients: ContactList<SimpleContact> = ContactListFactory.empty(),
    val bccTextFieldData: LantaTraHeaderTextFieldData = LantaTraHeaderTextFieldData(),
    val fromSelectionViewData: FromSelectionViewData = FromSelectionViewData(),
    val subjectTextFieldData: LantaTraHeaderTextFieldData = LantaTraHeaderTextFieldData(),
    val attachmentData: MailAttachmentViewData = MailAttachmentViewData(),
    val ccAndBccAreCollapsed: Boolean = true,
    val autoCompletionMenuData: AutoCompletionMenuData? = null
)
