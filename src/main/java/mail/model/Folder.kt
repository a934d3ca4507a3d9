/*
 * Models one mail folder and classifies it by functional name, type, account id and polled
 * address, so the UI can pick its icon, empty-state text, counter kind and the message actions it
 * offers. Virtual folders end in a suffix after a semicolon, which stripVirtualSuffix removes.
 * Most predicates are plain string comparisons, and the derived properties and other methods
 * combine them.
 */
package mail.model

import android.content.res.Resources
import androidx.compose.runtime.Immutable
import app.mail.getFolderDisplayName
import app.mail.getFolderForFunctionalName
import app.mail.repository.specialFolderNames
import com.welvelia.android.lordatia.R

@Immutable
data class Folder(val functionalName: String, val extfId: Long?, val fatherFunctionalName: String?, val parenthoodDepth: Int = 0, val fathersNames: String? = null, val messagesCount: Int = 0, val name: String?, val size: Long = 0, val type: FolderType2?, val unreadMessagesCount: Int = 0, val polledEmail: String? = null, val lastErrorType : ResultCode = ResultCode.OK, val lastRefreshDate: Long? = null) {
    val labelSpec get() = getFolderForFunctionalName(functionalName, name)
    /**
     * Local virtual folders show a fixed marker instead of an address; every other folder shows
     * polledEmail, which may be null.
     */
    val displayEmail get() = if (isLocalVirtual()) "#IMBPE#" else polledEmail

    companion object {
        /**
         * Shared folder for internal search; isInternalSearch matches it by functional name, so
         * counterType gives NONE for it.
         */
        val internalSearchFolder = Folder("INTERNAL_SEARCH", null, null, type=null, name=null)
    }
    enum class ReadFilter { NONE, UNREAD, ALL }
    enum class CounterType { ALL, UNREAD, NONE }

    /**
     * An external account's folders carry its externalId as extfId and its address as polledEmail.
     */
    val accountId get() = extfId
    val accountName get() = polledEmail
    val isMainInbox get() = isInboxLike()
    val isMainPertinent get() = isPertinentAny()
    val isExternalInbox get() = isPolledVirtual()
    val isExternalPertinent get() = isPertinentVirtual() && extfId != null
    /**
     * Unified variants are the local virtual folders without extfId, while the external variants
     * require one.
     */
    val isUnifiedInbox get() = isClient()
    val isUnifiedPertinent get() = isLocalPertinent()
    /**
     * Folders read on ALL count every message; the internal search counts none.
     */
    val counterType get() = if (isInternalSearch()) CounterType.NONE else if (getReadFilter() == ReadFilter.ALL) CounterType.ALL else CounterType.UNREAD
    val isEmptiable get() = isJunkOrTrash()

    /**
     * True only without extfId and with an '@' in the functional name, e.g. "a@b".
     */
    fun isEmailNamed() = extfId == null && functionalName.contains('@')

    /**
     * Polled and client folders differ in the suffix and in whether extfId is set: "X;polled" with
     * an address and extfId 7 is polled, "X;client" with an address and no extfId is client.
     */
    private fun isPolledVirtual() = type == FolderType2.VIRTUAL && !polledEmail.isNullOrEmpty() && extfId != null && functionalName.endsWith(";polled")
    fun isClient() = type == FolderType2.VIRTUAL && !polledEmail.isNullOrEmpty() && extfId == null && functionalName.endsWith(";client")
    fun isPertinentVirtual() = type == FolderType2.VIRTUAL && functionalName.endsWith(";pertinent")
    fun isClientOrPolled() = isClient() || isPolledVirtual()

    fun isVirtualAny() = isPertinentVirtual() || isClientOrPolled()
    fun isLocalVirtual() = isLocalPertinent() || isClient()

    fun isInternalSearch() = functionalName == "INTERNAL_SEARCH"
    fun isInternalOutgoing() = functionalName == "INTERNAL_OUTGOING"
    /**
     * Any name outside specialFolderNames counts as custom, which gates the move, trash and spam
     * actions below.
     */
    private fun isCustomFolder() = !specialFolderNames.contains(functionalName)
    fun isSpecialFolder() = !isCustomFolder()
    fun isPertinent() = functionalName == "VF_pertinent"
    fun isPertinentAny() = isPertinent() || isPertinentVirtual()
    fun isNotPertinent() = !isPertinentAny()
    fun isLocalPertinent() = isPertinentVirtual() && extfId == null
    fun isInbox() = functionalName == "SF_INBOX"
    fun isInboxLike() = isInbox() || isClientOrPolled()
    fun isNewsletter() = functionalName == "VF_newsletter"
    fun isDraft() = functionalName == "SF_DRAFT"
    fun isJunk() = functionalName == "SF_JUNK"
    fun isTrash() = functionalName == "SF_TRASH"
    fun isOutbox() = functionalName == "SF_OUTBOX"

    fun isJunkOrTrash() = isTrash() || isJunk()

    fun isUserType() = type == FolderType2.USER
    /**
     * Returns null when no known suffix is present, e.g. "A;client" gives "A" and "SF_INBOX" gives
     * null.
     */
    fun stripVirtualSuffix() = if (functionalName.endsWith(";pertinent")) functionalName.removeSuffix(";pertinent") else if (functionalName.endsWith(";client")) functionalName.removeSuffix(";client") else if (functionalName.endsWith(";polled")) functionalName.removeSuffix(";polled") else null
    fun getReadFilter() = if (functionalName == "SF_DRAFT" || functionalName == "INTERNAL_OUTGOING") ReadFilter.ALL else ReadFilter.UNREAD

    /**
     * Checks run in order, so a pertinent or inbox-like folder takes the inbox icon before any
     * other test.
     */
    fun getIconRes() =
        if (isPertinentAny() || isInboxLike()) R.drawable.all_boxes_light
        else if (isDraft()) R.drawable.ic_brouillon
        else if (isTrash()) R.drawable.trash_light
        else if (isJunk()) R.drawable.undesirable_light
        else if (isOutbox()) R.drawable.mail_sent_light
        else if (isNewsletter()) R.drawable.promotion_light
        else R.drawable.folder_light

    /**
     * Uses the same order as getIconRes; only the fallback puts the folder's display label into
     * its text.
     */
    fun getEmptyMessage(resources: Resources) = if (isPertinentAny() || isInboxLike()) resources.getString(R.string.empty_folder_inbox)
        else if (isDraft()) resources.getString(R.string.empty_folder_draft)
        else if (isTrash()) resources.getString(R.string.empty_folder_trash)
        else if (isJunk()) resources.getString(R.string.empty_folder_spam)
        else if (isOutbox()) resources.getString(R.string.empty_folder_sent)
        else if (isNewsletter()) resources.getString(R.string.empty_folder_newsletter)
        else resources.getString(R.string.empty_folder_user, getDisplayLabel(resources))

    /**
     * Each rule adds on its own, so a folder may gain several actions; a draft folder named in
     * specialFolderNames gets only DELETE.
     */
    fun getAvailableActions(): List<ActionKind> {
        val actions = mutableListOf<ActionKind>()

        if (!isDraft() && !isInternalOutgoing()) {
            actions += ActionKind.MARK_READ
            actions += ActionKind.MARK_UNREAD
        }

        if (isCustomFolder() || isOutbox()) {
            actions += ActionKind.MOVE
            if (!isTrash()) actions += ActionKind.MOVE_TO_TRASH
        }

        if (isTrash() || isInternalOutgoing() || isDraft()) {
            actions += ActionKind.DELETE
        }

        // Junk offers HAM, other custom folders offer SPAM, and special non-junk folders offer
        // neither.
        if (isJunk()) {
            actions += ActionKind.HAM
        } else if (isCustomFolder()) {
            actions += ActionKind.SPAM
        }

        return actions
    }

    fun hasLastError() = lastErrorType != ResultCode.OK

    /**
     * False for special folders and for fromFolder itself; a custom USER or SYSTEM folder
     * qualifies unless it is SF_INBOX with newsletters on, and any other type needs newsletters on
     * and a VF_pertinent or VF_newsletter name.
     */
    fun isDiffusable(fromFolder: String, isNewsletterEnabled: Boolean): Boolean {
        if (isCustomFolder() && functionalName != fromFolder) {
            return if (type == FolderType2.USER || type == FolderType2.SYSTEM) !(functionalName == "SF_INBOX" && isNewsletterEnabled)
            else isNewsletterEnabled && (functionalName == "VF_pertinent" || functionalName == "VF_newsletter")
        }
        return false
    }

    fun getDisplayLabel(resources: Resources) = getFolderDisplayName(resources, functionalName, name)

}
