package app.mail

import android.content.res.Resources
import app.mail.EncryptedConfig.ConfigKey
import com.welvelia.android.lordatia.R
import mail.model.Folder

/**
 * Maps the folder to its Admax page ID configuration key.
 * Returns null if no Admax page ID is defined for this folder.
 */
val Folder.admaxPageId : ConfigKey? get() {
    // Branch order decides overlaps: a folder matching several flags takes the first match, so
    // trash that is also inbox-like maps to OTHERS.
    return when {
        isDraft() || isTrash() || isJunk()
                || isOutbox() || isSpecialFolder() ->
            ConfigKey.ADMAX_PAGE_ID_OTHERS

        isPertinentAny() || isInboxLike() ->
            ConfigKey.ADMAX_PAGE_ID_INBOX

        isNewsletter() ->
            ConfigKey.ADMAX_PAGE_ID_PUB

        isUserType() -> ConfigKey.ADMAX_PAGE_ID_USER_FOLDER
        else -> null
    }
}

/**
 * Maps the folder to its Admax page ID value.
 * Returns -1 if no Admax page ID is defined for this folder.
 */
fun Folder.admaxPageIdValue() : Long {
    // Uses the same branch order as admaxPageId; a change to one mapping needs the other updated.
    return when {
        isDraft() || isTrash() || isJunk()
                || isOutbox() || isSpecialFolder() ->
            1277232L

        isPertinentAny() || isInboxLike() ->
            1076187L

        isNewsletter() ->
            1277222L

        isUserType() -> 1277233L
        else -> -1
    }
}

/**
 * Maps the functional name of the folder to translatable display name.
 */
fun getFolderForFunctionalName(functionalName: String, name: String?) : UiText {
    // Unlisted functional names show the folder's own name, or an empty string when it is null.
    return when (functionalName) {
        "SF_INBOX",
        "VF_pertinent" -> UiText.ResourceValue(R.string.nav_folder_mailbox)

        "SF_OUTBOX" -> UiText.ResourceValue(R.string.nav_folder_sent)
        "SF_DRAFT" -> UiText.ResourceValue(R.string.nav_folder_drafts)
        "SF_JUNK" -> UiText.ResourceValue(R.string.nav_folder_spam)
        "VF_newsletter" -> UiText.ResourceValue(R.string.nav_folder_newsletters)
        "SF_TRASH" -> UiText.ResourceValue(R.string.nav_folder_trash)

        "DELETE_SAVE_TO_TRASH" -> UiText.ResourceValue(R.string.nav_folder_trash)
        "INTERNAL_OUTGOING" -> UiText.ResourceValue(R.string.nav_folder_sending)
        else -> UiText.StringValue(name.orEmpty())
    }
}

/**
 * Maps the functional name of the folder to translatable display name.
 * This is only for specials folders, for other folders e.g. the one returned by the mail client, the method  use the original name of the folder.
 */
fun getFolderDisplayName(resources: Resources, functionalName: String, name: String?) : String {
    // Uses the same table as getFolderForFunctionalName but resolves the string at once; keep the
    // two in step.
    return when (functionalName) {
        "SF_INBOX",
        "VF_pertinent" -> resources.getString(R.string.nav_folder_mailbox)

        "SF_OUTBOX" -> resources.getString(R.string.nav_folder_sent)
        "SF_DRAFT" -> resources.getString(R.string.nav_folder_drafts)
        "SF_JUNK" -> resources.getString(R.string.nav_folder_spam)
        "VF_newsletter" -> resources.getString(R.string.nav_folder_newsletters)
        "SF_TRASH" -> resources.getString(R.string.nav_folder_trash)

        "DELETE_SAVE_TO_TRASH" -> resources.getString(R.string.nav_folder_trash)
        "INTERNAL_OUTGOING" -> resources.getString(R.string.nav_folder_sending)
        else -> name.orEmpty()
    }
}

/**
 * Same branch order as admaxPageId, so both keys pick the same category for a folder.
 */
val Folder.googlePageId : ConfigKey? get() {
    return when {
        isDraft() || isTrash() || isJunk()
                || isOutbox() || isSpecialFolder() ->
            ConfigKey.GOOGLE_PAGE_ID_OTHERS

        isPertinentAny() || isInboxLike() ->
            ConfigKey.GOOGLE_PAGE_ID_INBOX

        isNewsletter() ->
            ConfigKey.GOOGLE_PAGE_ID_PUB

        isUserType() -> ConfigKey.GOOGLE_PAGE_ID_USER_FOLDER
        else -> null
    }
}

/**
 * Inbox-like and newsletter names give 2, other listed special names give 1, and all else, user
 * folders included, gives -1.
 */
fun getFunctionalFolderPriority(functionalName: String): Int {
    return when (functionalName) {
        "SF_DRAFT" -> 1
        "VF_pertinent" -> 2
        "SF_INBOX" -> 2
        "VF_newsletter" -> 2
        "SF_JUNK" -> 1
        "SF_TRASH" -> 1
        "SF_OUTBOX" -> 1
        "INTERNAL_SEARCH" -> 1
        else -> -1
    }
}

val Folder.folderPriority get() = getFunctionalFolderPriority(functionalName)
