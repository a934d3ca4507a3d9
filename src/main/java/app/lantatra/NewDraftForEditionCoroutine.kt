/*
 * Builds and persists the initial draft for the compose screen. It creates an empty draft, stores
 * it as the view model's currentDraft, and looks up the mail keyed by args.mailKey. When that mail
 * exists, the draft becomes a reply, reply-all or forward of it. Otherwise it is filled from the
 * intent's subject, body and recipients plus the account signature. Either way the draft is saved
 * and awaited, then given the intent's attachments and returned.
 */
package app.lantatra

import android.content.res.Resources
import android.text.SpannedString
import androidx.core.text.HtmlCompat
import app.R
import app.mail.buildForwardHeader
import app.mail.buildMessageBody
import app.mail.toPreviewText
import java.util.Locale
import mail.model.ComposeType
import mail.model.Mail
import mail.model.SimpleContact

internal class NewDraftForEditionCoroutine(
    private val args: LantaTraArguments,
    private val viewModel: LantaTraViewModel,
    private val resources: Resources
) {
    suspend fun run(): Mail {
        var mail: Mail
        var toContacts = if (args.recipients == null) {
            null
        } else {
            args.recipients.map { (first, second) ->
                first to second
            }.map { recipient ->
                SimpleContact(
                    email = recipient.first,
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
                    email = recipient.first,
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
                    email = recipient.first,
                    name = recipient.second
                )
            }
        }
        // The non-null assertion throws if createDraftAsync yields null, so nothing after this
        // runs without a draft.
        val draft = viewModel.draftStore
            .createDraftAsync()
            .await()!!
        viewModel.currentDraft = draft
        // A null result sends control to the else branch, where the draft is built from intent
        // extras instead of an existing mail.
        val backendMail = viewModel.mailRepository
            .getMailByKeyAsync(args.mailKey)
            .await()
        if (backendMail != null) {
            // The original is marked read for every creation type once it is found, including
            // types that fall through to the unchanged draft.
            viewModel.mailRepository
                .markRead(args.mailKey)
            val content = backendMail.buildForwardHeader(resources, draft.message)
            val textBody = content.toPreviewText()
            val senderAddresses = viewModel.accountRepository
                .getAddresses()
            // Reply from the user's own address the original mail was sent to, if any
            val from = backendMail.tos?.mapNotNull { contact ->
                senderAddresses.firstOrNull { senderAddress ->
                    senderAddress.email.lowercase(Locale.ROOT) == contact.email?.lowercase(Locale.ROOT)
                }?.toRecipient()
            }?.takeIf { it.isNotEmpty() } ?: draft.from
            // Types other than the three listed return the new draft untouched, without the
            // forward header or recipients.
            mail = when (args.creationType) {
                // The reply goes back to the original sender list, with cc and bcc cleared and the
                // subject wrapped in the reply prefix string.
                ComposeType.REPLY -> {
                    viewModel.draftStore
                        .prepareReplying(draft.mailPkId, backendMail)
                    draft.copy(
                        subject = resources.getString(
                            R.string.subject_prefix_reply,
                            backendMail.subject
                        ),
                        from = from,
                        tos = backendMail.from,
                        ccs = emptyList(),
                        bccs = emptyList(),
                        messageHeader = textBody,
                        message = content
                    )
                }
                ComposeType.REPLY_ALL -> {
                    viewModel.draftStore
                        .prepareReplying(draft.mailPkId, backendMail)
                    val subject = resources.getString(
                        R.string.subject_prefix_reply,
                        backendMail.subject
                    )
                    // Original sender plus all original recipients except the user's own addresses
                    val replyAllRecipients = buildList {
                        // Example: from [alice], tos [me, bob] with me as an own address gives
                        // [alice, bob]. A null from or tos adds nothing, and duplicates are not
                        // removed.
                        addAll(backendMail.from ?: emptyList())
                        addAll(
                            backendMail.tos?.filterNot { contact ->
                                senderAddresses.firstOrNull { senderAddress ->
                                    senderAddress.email.lowercase(Locale.ROOT) == contact.email?.lowercase(Locale.ROOT)
                                } != null
                            } ?: emptyList()
                        )
                    }
                    // Unlike tos, the original ccs and bccs are copied as they are, without
                    // removing the user's own addresses.
                    draft.copy(
                        subject = subject,
                        from = from,
                        tos = replyAllRecipients,
                        ccs = backendMail.ccs,
                        bccs = backendMail.bccs,
                        messageHeader = textBody,
                        message = content
                    )
                }
                // from is not overridden here, so the draft keeps its own sender. All recipients
                // start empty, and hasAttachment is carried over from the original.
                ComposeType.FORWARD -> {
                    viewModel.draftStore
                        .prepareForwarding(draft.mailPkId, backendMail)
                    draft.copy(
                        subject = resources.getString(
                            R.string.subject_prefix_forward,
                            backendMail.subject
                        ),
                        tos = emptyList(),
                        ccs = emptyList(),
                        bccs = emptyList(),
                        messageHeader = textBody,
                        message = content,
                        hasAttachment = backendMail.hasAttachment
                    )
                }
                else -> draft
            }
        } else {
            val signature = viewModel.accountRepository
                .getSignatureAsync()
                .await()
            // A null intent body stays null. Otherwise its plain text is wrapped in a
            // SpannedString and converted to HTML.
            val text: String? = if (args.intentBody == null) {
                null
            } else {
                HtmlCompat.toHtml(SpannedString(args.intentBody), 0)
            }
            val subject = args.intentSubject
            // The signature is merged into the body through buildMessageBody. If that returns
            // null, the plain converted text is used alone.
            val body = if (signature == null) {
                text
            } else {
                val bodyWithSignature = signature.buildMessageBody(text)
                bodyWithSignature ?: text
            }
            // Only subject, recipients and message change. from and other draft fields keep the
            // values createDraftAsync produced.
            mail = draft.copy(
                subject = subject,
                tos = toContacts,
                ccs = ccContacts,
                bccs = bccContacts,
                message = body
            )
        }
        // join blocks until the save job finishes, so attachments are added only after the draft
        // has been stored.
        viewModel.saveDraft(mail, immediately = true).join()
        viewModel.attachUris(mail, args.intentAttachments)
        return mail
    }
}
