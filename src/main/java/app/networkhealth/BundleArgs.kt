package app.networkhealth

import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import mail.model.ComposeType
import mail.model.ContactSource
import mail.model.MailFilter
import mail.model.RecipientType
import mail.model.SearchField
import mail.model.SimpleContact

/**
 * A Utils object that encapsulates generation of [Bundle]s.
 */
object BundleArgs {

    /**
     * Creates a bundle holding a person's name and email as one pair under a single key. The pair
     * is stored as a Serializable, so readers must fetch it with getSerializable and cast it back
     * to Pair<String, String>.
     */
    fun personArgs(name: String?, email: String?): Bundle {
        // A null name or email is stored as an empty string, so the pair never holds null, but a
        // reader cannot tell a missing value from an empty one.
        return bundleOf("bkp_cp" to Pair(name ?: "", email ?: ""))
    }

    /**
     * Creates a bundle for starting a contact fragment or updating its arguments.
     *
     * @param contactId     The ID of the contact.
     * @param contactSource The source of the contact.
     * @return The bundle with the contact fragment arguments.
     */
    fun contactSourceArgs(contactId: Long, contactSource: ContactSource) = bundleOf(
        "bkl_ci" to contactId,
        "bkl_cs" to contactSource
    )

    /**
     * Creates a bundle holding the first screen to show.
     *
     * @param firstScreen The ID of the screen.
     * @return The bundle with the screen fragment arguments.
     */
    fun firstScreenArgs(firstScreen: String) = bundleOf(
        "bks_fcs" to firstScreen,
    )

    /**
     * Creates the arguments for the recipient selection dialog fragment.
     *
     * @param draftId       The ID of the draft mail.
     * @param recipientType The type of recipient.
     * @return A [Bundle] holding the ID of the draft mail and the type of the recipient.
     */
    fun recipientArgs(draftId: Long, recipientType: RecipientType) =
        bundleOf(
            "bkl_mi" to draftId,
            "bke_rt" to recipientType
        )

    /**
     * Creates an argument bundle for a fragment that is designed to work with an account.
     * @param accountId the account id
     * @return the built bundle
     */
    fun accountArgs(accountId: Long) = bundleOf(
        "bkm_ea" to accountId
    )

    /**
     * Creates an argument bundle for a fragment that is designed to work with a folder.
     * @param folderFunctionalName The functional name of the folder, the inbox when null.
     * @param folderType The type of the folder.
     * @return The created bundle.
     */
    fun folderArgs(folderFunctionalName: String?, folderType: Int?) = bundleOf(
        "bks_fi" to (folderFunctionalName ?: "SF_INBOX"),
        "bks_ft" to folderType
    )

    /**
     * Creates a bundle with the specified options for composing a new email.
     *
     * @param creationType The type of creation to use for the new email.
     * @param mailKey The key of the email.
     * @param recipients The list of primary recipients of the new email (optional).
     * @param ccRecipients The list of CC recipients of the new email (optional).
     * @param bccRecipients The list of BCC recipients of the new email (optional).
     * @param subject The subject of the new email (optional).
     * @param body The body of the new email (optional).
     * @param attachments The list of URIs pointing to attachment files for the new email (optional).
     * @return A [Bundle] object containing the specified arguments for composing a new email.
     */
    fun composeArgs(
        creationType: ComposeType,
        mailKey: Long,
        recipients: List<SimpleContact>? = null,
        ccRecipients: List<SimpleContact>? = null,
        bccRecipients: List<SimpleContact>? = null,
        subject: String? = null,
        body: CharSequence? = null,
        attachments: List<Uri>? = null
    ) =
        bundleOf(
            "bke_ct" to creationType,
            "bkl_mi" to mailKey,
            "bkl_rm" to recipients?.map { it.email to it.name },
            "bkl_cr" to ccRecipients?.map { it.email to it.name },
            "bkl_br" to bccRecipients?.map { it.email to it.name },
            "bks_sm" to subject,
            "bkc_bm" to body,
            "bku_am" to attachments
        )

    /**
     * Creates an argument bundle for a fragment that is designed to work with a search.
     * @param mailKey The key of the mail to search.
     * @param folderFunctionalName The functional name of the folder.
     * @param filterType The type of the filter.
     * @param searchKeyword The keyword for the search.
     * @param searchType The type of the search.
     * @return The created bundle.
     */
    fun searchArgs(
        mailKey: Long?,
        folderFunctionalName: String?,
        filterType: MailFilter = MailFilter.NONE,
        searchKeyword: String? = null,
        searchType: SearchField? = null
    ) =
        bundleOf(
            "bkl_mi" to mailKey,
            "bks_fi" to folderFunctionalName,
            "filter" to filterType,
            "bks_sk" to searchKeyword,
            "bks_st" to searchType
        )

    /**
     * Creates an argument bundle for a fragment that is designed to work with a folderFunctionalName.
     * @param folderFunctionalName The functional name of the folder.
     * @return The created bundle.
     */
    fun folderNameArgs(folderFunctionalName: String) =
        bundleOf(
            "bks_fi" to folderFunctionalName,
        )

    /**
     * Creates an argument bundle holding the address of a contact.
     * @param contact The contact whose address is stored.
     * @return The created bundle.
     */
    fun contactArgs(contact: SimpleContact) =
        bundleOf(
            "bks_eta" to contact.email,
        )

    /**
     * Creates an argument bundle for a fragment that is designed to work with an alias id.
     * @param aliasId The id of the alias.
     * @return The created bundle.
     */
    fun aliasArgs(aliasId: Int) =
        bundleOf(
            "bki_ai" to aliasId,
        )
}
