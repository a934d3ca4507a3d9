/*
 * Holds a mail header's whole state as one value: recipients and text-field data for To, CC and
 * BCC, plus sender selection, subject, attachments, a CC/BCC collapse flag and an optional
 * autocompletion menu.
 */
package app.lantatra.header

import androidx.compose.runtime.Immutable
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import app.attachment.ui.MailAttachmentViewData
import mail.model.SimpleContact

@Immutable
data class LantaTraHeaderViewData(
    val toRecipients: ImmutableList<SimpleContact> = persistentListOf(),
    val toTextFieldData: LantaTraHeaderTextFieldData = LantaTraHeaderTextFieldData(),
    val ccRecipients: ImmutableList<SimpleContact> = persistentListOf(),
    val ccTextFieldData: LantaTraHeaderTextFieldData = LantaTraHeaderTextFieldData(),
    val bccRecipients: ImmutableList<SimpleContact> = persistentListOf(),
    val bccTextFieldData: LantaTraHeaderTextFieldData = LantaTraHeaderTextFieldData(),
    val fromSelectionViewData: FromSelectionViewData = FromSelectionViewData(),
    val subjectTextFieldData: LantaTraHeaderTextFieldData = LantaTraHeaderTextFieldData(),
    val attachmentData: MailAttachmentViewData = MailAttachmentViewData(),
    val ccAndBccAreCollapsed: Boolean = true,
    val autoCompletionMenuData: AutoCompletionMenuData? = null
)
