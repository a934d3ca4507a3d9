package mail.model

import androidx.compose.runtime.Immutable
import com.google.gson.annotations.SerializedName

/**
 * Represents a simple contact where the name is optional as some emails can be sent without contact's name associated.
 *
 * @property name the contact name
 * @property email the contact email (aka the send to address)
 * @property contactId the contact id in the remote database or `null` if contact does not come from a remote database
 * @property source - the source of the contact being `device`, `remote` or `none`
 *
 */
@Immutable
data class SimpleContact(@field:SerializedName("name") val name: String?, @field:SerializedName("email") val email: String?, @field:SerializedName("contactId") val contactId: Long? = null, @field:SerializedName("source") val source: ContactSource = ContactSource.NONE) {

    /**
     * Builds a contact with a null name, a null contactId and source NONE.
     */
    constructor(email: String) : this(null, email)

    /**
     * String interpolation of a contact yields "name <email>", the bare email, or "" when both
     * name and email are null.
     */
    override fun toString(): String {
        return formattedAddress
    }

    /**
     * Builds a formatted string with both the contact name and email, in the form `name <email>`
     * @return the formatted contact
     */
    val formattedAddress: String
        get() = if (name != null) "$name <$email>" else email ?: ""

    /**
     * Builds a quoted formatted string with both the contact name and email, in the form `"name" <email>`
     * @return the quoted formatted contact
     */
    val quotedAddress: String?
        get() {
            // Embedded double quotes are backslash-escaped, so the name a"b gives "a\"b" <email>.
            // A null name returns the bare email, which may itself be null.
            val nameToQuote = name?.replace("\"", "\\\"")
            return if (nameToQuote != null) "\"$nameToQuote\" <$email>" else email
        }

    /**
     * Returns the contact display name. In this order, either the name or then the email address otherwise we will end up with an empty string
     */
    val nameOrEmail: String
        get() = name ?: email ?: ""

    /**
     * Two [SimpleContact] objects are equal if their lowercase `name` and `email` are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as SimpleContact
        // Comparison is case-insensitive on name and email only. contactId and source are ignored,
        // so a DEVICE contact and a REMOTE contact with the same name and address are equal.
        if (name?.lowercase() != other.name?.lowercase()) return false
        if (email?.lowercase() != other.email?.lowercase()) return false
        return true
    }

    /**
     * Hashes the same lowercased fields as equals, so case variants hash alike. A null field
     * contributes 0 through the nullable hashCode extension.
     */
    override fun hashCode(): Int {
        var result = name?.lowercase().hashCode()
        result = 31 * result + email?.lowercase().hashCode()
        return result
    }
}
