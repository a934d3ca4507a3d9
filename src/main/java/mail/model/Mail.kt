package mail.model

import androidx.compose.runtime.Immutable
import app.mail.repository.specialFolderNames
import mail.model.MailAction.DeleteAction.DeleteDefinitely
import mail.model.MailAction.DeleteAction.DeleteSaveToTrash
import mail.model.MailAction.SpamAction.Ham
import mail.model.MailAction.SpamAction.NotPhishing
import mail.model.MailAction.SpamAction.Phishing
import mail.model.MailAction.SpamAction.Spam

/**
 * A mail.
 *
 * @property mailPkId Primary key.
 * @property id Id of the mail.
 * @property originalFolder Virtual or server folder of the mail.
 * @property subject Subject.
 * @property from Sender.
 * @property tos To.
 * @property ccs CC.
 * @property bccs BCC.
 * @property date Send date.
 * @property messageHeader Header.
 * @property message Text content.
 * @property unread Is the mail unread?
 * @property flagged Is the mail flagged?
 * @property replied Is the mail replied?
 * @property forwarded Is the mail forwarded?
 * @property hasAttachment Does the mail have an attachment?
 * @property isNewsletter Is the mail a newsletter?
 * @property unsubscribeNewsletterOk Does the mail support unsubscription?
 * @property polledEmail Polled account for polled virtual folders.
 * @property bodyConsultationDate When was the body of the mail fetched.
 * @property showImages Should the images be shown?
 * @property pendingMoveType Pending operation (move folder).
 * @property pendingMoveParameter Pending operation parameter (moveFolder).
 * @property pendingReadParameter Pending operation (read/unread).
 * @property pendingSeenParameter Pending operation (seen/unseen).
 * @property pendingFavParameter Pending operation (fav/unfav).
 */
@Immutable
data class Mail(
    val mailPkId: Long = 0,
    val id: Long = -1,
    val originalFolder: String,
    val subject: String? = null,
    val from: List<SimpleContact>? = null,
    val tos: List<SimpleContact>? = null,
    val ccs: List<SimpleContact>? = null,
    val bccs: List<SimpleContact>? = null,
    val date: Long? = null,
    val messageHeader: String? = null,
    val message: String? = null,
    val unread: Boolean = false,
    val flagged: Boolean = false,
    val replied: Boolean = false,
    val forwarded: Boolean = false,
    val hasAttachment: Boolean = false,
    val isNewsletter: Boolean = false,
    val unsubscribeNewsletterOk: Boolean = false,
    val hideUnsubscribeAction: Boolean = false,
    val polledEmail: String? = null,
    val bodyConsultationDate: Long? = null,
    val refreshState: ListState = ListState.HEADER,
    val state: DraftState = DraftState.SAVED,
    val showImages: Boolean = false,

    val pendingMoveType: MailOperation? = null,
    val pendingMoveParameter: MailAction? = null,
    val pendingReadParameter: MailAction? = null,
    val pendingSeenParameter: MailAction? = null,
    val pendingFavParameter: MailAction? = null
) {
    // Target folder of a pending move, delete or signal operation.
    val pendingMoveFolder: String?
        get() = when (pendingMoveType) {
            // Only these operations carry a folder in pendingMoveParameter; read, seen and
            // favorite changes use their own fields.
            MailOperation.MOVE,
            MailOperation.DELETE,
            MailOperation.SIGNAL_AS -> pendingMoveParameter?.getValue()
            else -> null
        }

    // Is current mail in trash folder?
    private val isInTrash: Boolean
        get() = when (pendingMoveType) {
            MailOperation.MOVE -> pendingMoveParameter?.getValue() == "SF_TRASH"
            // Any pending delete counts as in trash, including a definitive one.
            MailOperation.DELETE -> true
            else -> originalFolder == "SF_TRASH"
        }

    // Is current mail in outbox folder?
    private val isOutbox: Boolean
        get() = originalFolder == "SF_OUTBOX"

    // Is origin of mail custom folder?
    private val isCustomFolder: Boolean
        get() = originalFolder !in specialFolderNames

    /**
     * Can we move the mail to [folder]?
     */
    private fun canMoveTo(folder: Folder): Boolean {
        if (isInFolder(folder)) {
            return false
        }

        // The target counts as reached when it is the move parameter itself or a virtual folder
        // that would show the mail once it is back in SF_INBOX; the checks mirror isInFolder.
        when (pendingMoveType) {
            MailOperation.MOVE -> {
                if (pendingMoveParameter?.getValue() == folder.functionalName) {
                    return true
                }

                if (pendingMoveParameter?.getValue() == "SF_INBOX") {
                    if (folder.functionalName == "VF_pertinent" && !isNewsletter) {
                        return true
                    }
                    // A polled folder shows the mail only when the accounts match and either the
                    // folder also takes newsletters or the mail is not one.
                    if (!folder.polledEmail.isNullOrBlank() && folder.polledEmail == polledEmail && (folder.isClientOrPolled() || !isNewsletter)) {
                        return true
                    }
                    if (folder.functionalName == "VF_newsletter" && isNewsletter) {
                        return true
                    }
                }

                if (pendingMoveParameter?.getValue() == "VF_pertinent") {
                    if (!folder.polledEmail.isNullOrBlank() && folder.polledEmail == polledEmail) {
                        return true
                    }
                }
            }
            MailOperation.DELETE -> {
                if (pendingMoveParameter == DeleteSaveToTrash && folder.functionalName == "SF_TRASH") {
                    return true
                }
            }
            MailOperation.SIGNAL_AS -> {
                // Spam and phishing only ever land in SF_JUNK, whatever the other conditions.
                if (pendingMoveParameter == Spam || pendingMoveParameter == Phishing) {
                    return folder.functionalName == "SF_JUNK"
                } else if (pendingMoveParameter == Ham || pendingMoveParameter == NotPhishing) {
                    if (folder.functionalName == "SF_INBOX" || (folder.functionalName == "VF_pertinent" && !isNewsletter)) {
                        return true
                    }
                    if (!folder.polledEmail.isNullOrBlank() && folder.polledEmail == polledEmail && (folder.isClientOrPolled() || !isNewsletter)) {
                        return true
                    }
                    if (folder.functionalName == "VF_newsletter" && isNewsletter) {
                        return true
                    }
                }
            }
            else -> {}
        }

        return false
    }

    /**
     * Can we move the mail from [folder]?
     */
    private fun canMoveFrom(folder: Folder): Boolean {
        if (!isInFolder(folder)) {
            return false
        }

        // Each check below means the target still shows the mail in this folder, so it is not
        // leaving it.
        when (pendingMoveType) {
            MailOperation.MOVE -> {
                if (pendingMoveParameter?.getValue() == folder.functionalName) {
                    return false
                }

                if (pendingMoveParameter?.getValue() == "SF_INBOX") {
                    if (folder.functionalName == "VF_pertinent" && !isNewsletter) {
                        return false
                    }
                    if (!folder.polledEmail.isNullOrBlank() && folder.polledEmail == polledEmail && (folder.isClientOrPolled() || !isNewsletter)) {
                        return false
                    }
                    if (folder.functionalName == "VF_newsletter" && isNewsletter) {
                        return false
                    }
                }

                if (pendingMoveParameter?.getValue() == "VF_pertinent") {
                    if (!folder.polledEmail.isNullOrBlank() && folder.polledEmail == polledEmail) {
                        return false
                    }
                }

                // Any other move target takes the mail out of this folder.
                return true
            }
            // A delete keeps the mail in the trash view unless it is DeleteDefinitely, so only a
            // definitive delete, or any delete viewed from a folder other than SF_TRASH, counts as
            // leaving.
            MailOperation.DELETE -> return !(pendingMoveParameter != DeleteDefinitely && folder.functionalName == "SF_TRASH")
            MailOperation.SIGNAL_AS -> {
                if (pendingMoveParameter == Spam || pendingMoveParameter == Phishing) {
                    return folder.functionalName != "SF_JUNK"
                } else if (pendingMoveParameter == Ham || pendingMoveParameter == NotPhishing) {
                    if (folder.functionalName == "SF_INBOX" || (folder.functionalName == "VF_pertinent" && !isNewsletter)) {
                        return false
                    }
                    if (!folder.polledEmail.isNullOrBlank() && folder.polledEmail == polledEmail && (folder.isClientOrPolled() || !isNewsletter)) {
                        return false
                    }
                    if (folder.functionalName == "VF_newsletter" && isNewsletter) {
                        return false
                    }

                    return true
                }
            }
            else -> {}
        }

        // Reached for SIGNAL_AS with any other parameter and when no move is pending.
        return false
    }

    // Is the mail currently unread?
    private val isUnreadFlag: Boolean
        get() = unread

    // Is the mail a draft without id yet?
    private val isNewDraft: Boolean
        get() = isDraft() && id <= 0

    // Can the mail be sent?
    private fun isSendable(folder: Folder): Boolean {
        // A mail whose send already failed is not treated as leaving the outgoing folder.
        return isInFolder(folder) && folder.isInternalOutgoing() && state != DraftState.FAIL_SEND
    }

    // Is current mail in spam folder?
    private val isSpamFolder: Boolean
        get() = when (pendingMoveType) {
            MailOperation.MOVE -> pendingMoveParameter?.getValue() == "SF_JUNK"
            MailOperation.SIGNAL_AS -> pendingMoveParameter == Spam || pendingMoveParameter == Phishing
            else -> originalFolder == "SF_JUNK"
        }

    // Can the mail be unsubscribed?
    private val canUnsubscribe: Boolean
        get() = isNewsletter && unsubscribeNewsletterOk

    // Can the mail be removed from folder?
    private fun canBeRemovedFrom(folder: Folder): Boolean {
        if (!isInFolder(folder)) {
            return false
        }

        when (pendingMoveType) {
            MailOperation.MOVE -> {
                if (pendingMoveParameter?.getValue() == folder.functionalName) {
                    return true
                }

                if (pendingMoveParameter?.getValue() == "SF_INBOX") {
                    if (folder.functionalName == "VF_pertinent" && !isNewsletter) {
                        return true
                    }
                    if (!folder.polledEmail.isNullOrBlank() && folder.polledEmail == polledEmail && (folder.isClientOrPolled() || !isNewsletter)) {
                        return true
                    }
                    if (folder.functionalName == "VF_newsletter" && isNewsletter) {
                        return true
                    }
                }

                if (pendingMoveParameter?.getValue() == "VF_pertinent") {
                    // Moving to VF_pertinent keeps the mail only in the polled folder of its own
                    // account; a blank or different polledEmail means it leaves.
                    return !(folder.polledEmail.isNullOrBlank() || folder.polledEmail != polledEmail)
                }
            }
            MailOperation.DELETE -> return pendingMoveParameter == DeleteSaveToTrash && folder.functionalName == "SF_TRASH"
            MailOperation.SIGNAL_AS -> {
                if (pendingMoveParameter == Spam || pendingMoveParameter == Phishing) {
                    return folder.functionalName == "SF_JUNK"
                } else if (pendingMoveParameter == Ham || pendingMoveParameter == NotPhishing) {
                    if (folder.functionalName == "SF_INBOX" || (folder.functionalName == "VF_pertinent" && !isNewsletter)) {
                        return true
                    }
                    return (!folder.polledEmail.isNullOrBlank() && folder.polledEmail == polledEmail && (folder.isClientOrPolled() || !isNewsletter)) ||
                            (folder.functionalName == "VF_newsletter" && isNewsletter)
                }
            }
            else -> return true
        }

        return false
    }

    // Is there a pending read request?
    private val isReadPending: Boolean
        get() = isUnreadFlag && pendingReadParameter == MailAction.ReadAction.Read

    // Is there a pending unread request?
    private val isUnreadPending: Boolean
        get() = !isUnreadFlag && pendingReadParameter == MailAction.ReadAction.Unread

    /**
     * Can the mail be deleted?
     */
    fun canDelete(): Boolean {
        return isInTrash || isInternalOutgoing() || isDraft()
    }

    /**
     * Is this mail a draft?
     */
    fun isDraft(): Boolean {
        return originalFolder == "SF_DRAFT"
    }

    /**
     * Compares content of one mail with another.
     */
    fun isSameMail(other: Mail?): Boolean {
        // Only identity and content are compared; read, flag and pending state changes do not make
        // two mails differ. A null other is never the same.
        return other != null && mailPkId == other.mailPkId &&
        subject == other.subject &&
        from == other.from &&
        tos == other.tos &&
        ccs == other.ccs &&
        bccs == other.bccs &&
        message == other.message
    }

    /**
     * Is this mail a favorite mail?
     */
    fun isFavorite(): Boolean {
        // A pending favorite change overrides the stored flagged value.
        return when (pendingFavParameter) {
            MailAction.FavoriteAction.Favorite -> true
            MailAction.FavoriteAction.Unfavorite -> false
            else -> flagged
        }
    }

    /**
     * Does this mail have already a fetched body?
     */
    fun hasBody(): Boolean {
        // A fully refreshed mail counts as fetched even if its message is empty.
        return refreshState == ListState.FULL || !message.isNullOrEmpty()
    }

    fun isInboxNewsletter(): Boolean {
        return originalFolder == "SF_INBOX" && isNewsletter
    }

    fun isInboxPertinent(): Boolean {
        return originalFolder == "SF_INBOX" && !isNewsletter
    }

    // Is the mail seen, taking pending operations into account?
    fun isSeenAction(): Boolean {
        // An explicit Seen or Unseen wins; otherwise the mail is seen when it does not count as
        // unread.
        return pendingSeenParameter == MailAction.SeenAction.Seen || (pendingSeenParameter != MailAction.SeenAction.Unseen && !isUnread())
    }

    // Is the mail unread, taking pending operations into account?
    fun isUnread(): Boolean {
        // A pending read change overrides the stored unread flag.
        return when (pendingReadParameter) {
            MailAction.ReadAction.Read -> false
            MailAction.ReadAction.Unread -> true
            else -> isUnreadFlag
        }
    }

    /**
     * Is this mail in folder [folder]?
     */
    fun isInFolder(folder: Folder): Boolean {
        if (originalFolder == folder.functionalName) {
            return true
        }

        // Inbox mails also appear in virtual folders: VF_pertinent for non-newsletters,
        // VF_newsletter for newsletters, and the polled folder of their own account.
        if (originalFolder == "SF_INBOX") {
            if (folder.functionalName == "VF_pertinent" && !isNewsletter) {
                return true
            }
            // A null or blank folder polledEmail never matches, so mails with no polled account
            // stay out of polled folders.
            if (!folder.polledEmail.isNullOrBlank() && folder.polledEmail == polledEmail && (folder.isClientOrPolled() || !isNewsletter)) {
                return true
            }
            if (folder.functionalName == "VF_newsletter" && isNewsletter) {
                return true
            }
        }

        return false
    }

    /**
     * Is the mail being sent?
     */
    fun isInternalOutgoing(): Boolean {
        return originalFolder == "INTERNAL_OUTGOING"
    }

    /**
     * Is the mail refreshing?
     */
    fun isRefreshing(): Boolean {
        return refreshState == ListState.REFRESHING
    }

    /**
     * Get the order of the mail when moving it.
     */
    fun getMoveOrder(folder: Folder): Int {
        // Leaving is checked before arriving, so a mail that is in the folder and leaving gets -1
        // even if canMoveTo would also hold.
        if (canMoveFrom(folder)) {
            return -1
        }

        // A draft with no server id yet (id <= 0) counts as arriving in SF_DRAFT even with no
        // pending move.
        if (canMoveTo(folder) || (folder.functionalName == "SF_DRAFT" && isNewDraft)) {
            return 1
        }

        // Reached only when nothing is pending, so a sendable mail in the outgoing folder is
        // expected to leave it.
        if (isSendable(folder)) {
            return -1
        }

        return 0
    }

    /**
     * Gets all action of the mail.
     */
    fun getActions(filterActions: (ActionKind) -> Boolean = { true }): List<ActionKind> {
        val actions = mutableListOf<ActionKind>()

        // Drafts and outgoing mails get EDIT instead of a read toggle.
        if (isDraft() || isInternalOutgoing()) {
            actions.add(ActionKind.EDIT)
        } else {
            if (isSeenAction()) {
                actions.add(ActionKind.MARK_UNREAD)
            } else {
                actions.add(ActionKind.MARK_READ)
            }
        }

        if ((isCustomFolder || isOutbox) && !isInternalOutgoing()) {
            actions.add(ActionKind.REPLY)
            actions.add(ActionKind.MOVE)

            if (!isInTrash) {
                actions.add(ActionKind.MOVE_TO_TRASH)
            }
        }

        if (canDelete()) {
            actions.add(ActionKind.DELETE)
        }

        // HAM and SPAM are exclusive; mails in special folders other than junk get neither.
        if (isSpamFolder) {
            actions.add(ActionKind.HAM)
        } else if (isCustomFolder) {
            actions.add(ActionKind.SPAM)
        }

        if (canUnsubscribe) {
            actions.add(ActionKind.UNSUBSCRIBE)
        }

        // The filter runs after the list is built, so the order of the kept actions stays the
        // same.
        return actions.filter(filterActions)
    }

    /**
     * Should we hide unsubscribe action?
     */
    fun shouldHideUnsubscribe(): Boolean {
        return hideUnsubscribeAction
    }

    /**
     * Get the order change of the mail in [folder] depending on pending read and move operations.
     */
    fun getFolderOrder(folder: Folder): Int {
        // Branch order matters: pending read toggles on a mail that stays in the folder come
        // first, then unread mails leaving (-1), then mails arriving that will count as unread
        // (+1). Example: an unread mail moved out of this folder gives -1.
        return if (isUnreadPending && canBeRemovedFrom(folder)) {
            1
        } else if (isReadPending && canBeRemovedFrom(folder)) {
            -1
        } else if (isUnreadFlag && canMoveFrom(folder)) {
            -1
        } else if (isUnread() && canMoveTo(folder)) {
            1
        } else {
            0
        }
    }

    /**
     * Get the virtual/server folder which the mail is displayed on. [isNewsletterEnabled] tells
     * whether newsletters are enabled.
     */
    fun getDisplayFolder(isNewsletterEnabled: Boolean): String {
        return when (pendingMoveType) {
            // A MOVE with no parameter keeps the mail where it was.
            MailOperation.MOVE -> pendingMoveParameter?.getValue() ?: originalFolder
            MailOperation.DELETE -> "SF_TRASH"
            // Any signal other than spam or phishing sends the mail to SF_INBOX, including a null
            // parameter.
            MailOperation.SIGNAL_AS -> if (pendingMoveParameter == Spam || pendingMoveParameter == Phishing) "SF_JUNK" else "SF_INBOX"
            else -> if (isNewsletterEnabled && originalFolder == "SF_INBOX") (if(isNewsletter) "VF_newsletter" else "VF_pertinent") else originalFolder
        }
    }
}
