package app.lantatra

import android.content.res.Resources
import android.text.SpannedString
import androidx.core.text.HtmlCompat
import app.R
import app.mail.format.MailFormatter
import java.util.Locale
import mail.model.ComposeType
import mail.model.Mail
import mail.model.SimpleContact

internal class NewDraftForEditionCoroutine(
    private val args: LantaTraArguments,
    private val viewModel: LantaTraViewModel,
    private val resources: Resources
) {
    /**
     * Builds the first draft: a reply, reply-all or forward when the mail loads, otherwise from
     * intent extras. Ends by saving it and then adding attachments.
     */
    suspend fun run() {
        var mail: Mail
        // Each recipient list stays null, not empty, when its argument is absent. These lists are
        // used only when no backend mail loads.
        var toContacts = if (args.recipients == null) {
            null
        } else {
            args.recipients.map { (first, second) ->
                first to second
            }.map { recipient ->
                SimpleContact(
                    address = recipient.first,
                    name = recipient.second
                )
            }
        }
        var ccContacts = if (args.ccRecipients == null) {
            null
        } else {
            args.ccRecipients.map { (first, second) ->
                first to second
            }.map { recipient ->
                SimpleContact(
                    address = recipient.first,
                    name = recipient.second
                )
            }
        }
        var bccContacts = if (args.bccRecipients == null) {
            null
        } else {
            args.bccRecipients.map { (first, second) ->
                first to second
            }.map { recipient ->
                SimpleContact(
                    address = recipient.first,
                    name = recipient.second
                )
            }
        }
        // The draft comes first: its id and body feed the replied/forwarded marks and the response
        // body.
        val draft = viewModel.mailActionService
            .getMailForEdition()
            .await()
        viewModel.setRecipients(
            mail = draft
        )
        val backendMail = viewModel.mailRepository
            .loadMail(args.mailKey)
            .await()
        // A null result means the key gave no mail, so the intent extras are used instead.
        if (backendMail != null) {
            viewModel.mailRepository
                .markSeen(args.mailKey)
            val content = MailFormatter.buildResponseBody(backendMail, resources, draft.body)
            val textBody = MailFormatter.toPlainText(content)
            val senderAddresses = viewModel.accountRepository
                .getAddresses()
            // Reply from the user's own address the original mail was sent to, if any
            val from = backendMail.to?.mapNotNull { contact ->
                senderAddresses.firstOrNull { senderAddress ->
                    senderAddress.email.lowercase(Locale.ROOT) == contact.address?.lowercase(Locale.ROOT)
                }?.toSimpleContact()
            }?.takeIf { it.isNotEmpty() } ?: draft.from
            // Other compose types keep the fetched draft unchanged, and it is still saved below.
            mail = when (args.creationType) {
                ComposeType.REPLY -> {
                    viewModel.mailActionService
                        .markReplied(draft.id, backendMail)
                    // A reply goes only to the original sender; cc and bcc are cleared.
                    draft.copy(
                        subject = resources.getString(
                            R.string.subject_prefix_reply,
                            backendMail.subject
                        ),
                        from = from,
                        to = backendMail.from,
                        cc = emptyList(),
                        bcc = emptyList(),
                        textBody = textBody,
                        body = content
                    )
                }
                ComposeType.REPLY_ALL -> {
                    viewModel.mailActionService
                        .markReplied(draft.id, backendMail)
                    val subject = resources.getString(
                        R.string.subject_prefix_reply,
                        backendMail.subject
                    )
                    // Original sender plus all original recipients except the user's own addresses
                    val replyAllRecipients = buildList {
                        // A null from or to adds nothing. For example, from A and to [me, B] gives
                        // [A, B].
                        addAll(backendMail.from ?: emptyList())
                        addAll(
                            backendMail.to?.filterNot { contact ->
                                senderAddresses.firstOrNull { senderAddress ->
                                    senderAddress.email.lowercase(Locale.ROOT) == contact.address?.lowercase(Locale.ROOT)
                                } != null
                            } ?: emptyList()
                        )
                    }
                    draft.copy(
                        subject = subject,
                        from = from,
                        to = replyAllRecipients,
                        cc = backendMail.cc,
                        bcc = backendMail.bcc,
                        textBody = textBody,
                        body = content
                    )
                }
                ComposeType.FORWARD -> {
                    viewModel.mailActionService
                        .markForwarded(draft.id, backendMail)
                    // A forward starts with no recipients and keeps the draft's from. It copies
                    // the attachment flag from the original.
                    draft.copy(
                        subject = resources.getString(
                            R.string.subject_prefix_forward,
                            backendMail.subject
                        ),
                        to = emptyList(),
                        cc = emptyList(),
                        bcc = emptyList(),
                        textBody = textBody,
                        body = content,
                        hasAttachments = backendMail.hasAttachments
                    )
                }
                else -> draft
            }
        } else {
            val signature = viewModel.accountRepository
                .getSignatureAsync()
                .await()
            val text: String? = if (args.intentBody == null) {
                null
            } else {
                // The intent body is plain text, so it is converted to HTML before the signature
                // is combined with it.
                val html = HtmlCompat.toHtml(SpannedString(args.intentBody), 0)
                html
            }
            val subject = args.intentSubject
            val body = if (signature == null) {
                text
            } else {
                val bodyWithSignature = MailFormatter.appendSignature(signature, text)
                // Falls back to the unsigned text when appending the signature gives null.
                bodyWithSignature ?: text
            }
            mail = draft.copy(
                subject = subject,
                to = toContacts,
                cc = ccContacts,
                bcc = bccContacts,
                body = body
            )
        }
        // Waits for the initial save, so the draft exists before attachments are added and
        // recipients are refreshed.
        viewModel.saveDraft(mail, isInitialSave = true).join()
        viewModel.attachAll(mail, args.intentAttachments)
        viewModel.refreshRecipientsOnFocus(mail.id)
    }
}
