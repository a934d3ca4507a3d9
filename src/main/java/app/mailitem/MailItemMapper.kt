package app.mailitem

import app.mail.UiText
import app.mail.repository.specialFolderNames
import com.welvelia.android.lordatia.R
import mail.model.Folder
import mail.model.Mail
import mail.model.SimpleContact
import mail.model.getAvatarColor
import mail.model.getInitials

/**
 * Converts a [Mail] to [MailItemData].
 *
 * @param contacts List of contacts on the mail (sender/recipients)
 * @param contactList Map of all known contacts (to fill in fullnames)
 * @param folders List of available folders (for calculating folder display)
 * @param isNewsletterEnabled Passed on when resolving the mail's display folder
 * @param showFolderLabel Whether to show the folder label on the item
 */
fun Mail.toMailItemData(
    contacts: List<SimpleContact>,
    contactList: Map<String, SimpleContact>,
    folders: List<Folder>?,
    isNewsletterEnabled: Boolean,
    showFolderLabel: Boolean,
): MailItemData {

    // Only the first contact drives the sender text and pastille. A known contact with the same
    // email replaces it to supply the full name.
    val rawContact = contacts.firstOrNull()
    val contact = rawContact?.let { contactList[it.email] ?: it }

    // 1. Compute Sender Title
    val senderText = if (contact != null) {
        // Args are the total count, the name or email, and the count of others: three contacts
        // give 3, the name, 2.
        UiText.PatternValue(
            pattern = UiText.ResourceValue(R.string.mailbox_header_contacts),
            args = arrayOf(
                contacts.size,
                contact.nameOrEmail,
                contacts.size.dec()
            )
        )
    } else {
        // Without a contact, mails in a special folder read as having no recipient, others as
        // having no sender.
        val folderName = getDisplayFolder(isNewsletterEnabled)
        val resId = if (folderName in specialFolderNames) {
             R.string.no_recipient
        } else {
            R.string.no_sender
        }
        UiText.ResourceValue(resId)
    }

    // 2. Compute Folder Item
    val folderItem = if (folders != null && showFolderLabel) {
        // Stays null when no folder's functional name matches the display folder.
        folders.find {
            it.functionalName == getDisplayFolder(isNewsletterEnabled)
        }?.let { folder ->
            FolderItem(
                functionalName = folder.functionalName,
                displayName = folder.labelSpec
            )
        }
    } else null

    // 3. Compute Pastille
    val pastille = PastilleData(
        initials = contact.getInitials(),
        color = contact.getAvatarColor(),
    )

    // 4. Compute Label (Subject)
    val label = subject
        ?.takeUnless { it.isBlank() }
        ?.let { UiText.StringValue(it) }
        ?: UiText.ResourceValue(R.string.empty_subject)

    // 5. Compute Extract
    val extract = messageHeader?.let { UiText.StringValue(it) } ?: UiText.empty()

    // 6. Map ReplyForwardState
    val replyFwd = when {
        // Replied wins when a mail is both replied and forwarded.
        replied -> ReplyForwardState.Replied
        forwarded -> ReplyForwardState.Forwarded
        else -> ReplyForwardState.None
    }

    return MailItemData(
        id = this.id,
        isMailUnread = this.isUnread(),
        showPastille = true,
        pastilleData = pastille,
        sender = senderText,
        label = label,
        extract = extract,
        date = this.date,
        isFavorite = this.isFavorite(),
        isRevealLocked = false,
        folder = folderItem,
        originalMail = this,
        hasAttachments = this.hasAttachment,
        replyForwardState = replyFwd
    )
}
