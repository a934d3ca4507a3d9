/*
 * Models an address-book entry with two personal and two work address slots, and derives from
 * those fields the text used for searching, a display name, category tags and a preferred address.
 * searchText is built lazily once per instance and excluded from Room persistence. The other
 * helpers recompute from the fields on each call. The mutable groups field is read by none of
 * them.
 */
package mail.model

import androidx.room.Ignore
import java.util.Locale

data class Contact(
        val id: Long = -1,
        val firstname: String? = null,
        val lastname: String? = null,
        val email1: String? = null,
        val email2: String? = null,
        val workEmail1: String? = null,
        val workEmail2: String? = null,
        val emailPref: Int? = null,     // 1, 2, 3, 4, or none (meaning: choose 1st non-empty email address if exists)
        val company: String? = null,
        val function: String? = null,
        val photo: String? = null,
        var groups: String? = null,
        val isGroup: String? = null,
        val source: ContactSource = ContactSource.NONE
) : Searchable {

    // Lower-cased lastname, firstname, emails and id, separated by spaces, used for searching
    @delegate:Ignore
    override val searchText: String by lazy {
        // The id is always kept because Long.toString is never blank, so a contact with no names
        // or addresses still searches as its id, such as "-1" by default.
        listOf(lastname, firstname, email1, email2, workEmail1, workEmail2, id.toString())
                .filter { !it.isNullOrBlank() }
                .joinToString(" ").lowercase(Locale.ROOT)
    }

    /**
     * Unlike searchText, this never matches the id, and the comparison ignores case, so the
     * keyword need not really be lower-cased.
     */
    fun matchesKeyword(lowerCaseKeyword: String): Boolean {
        return listOf(firstname, lastname, email1, email2, workEmail1, workEmail2)
                .any { !it.isNullOrBlank() && it.contains(lowerCaseKeyword, ignoreCase = true) }
    }

    /**
     * PERSONAL always comes before PROFESSIONAL, and a contact without any non-blank address gets
     * an empty list.
     */
    fun getCategories(): List<ContactKind> = mutableListOf<ContactKind>().apply {
        if (hasPersonalEmail())
            add(ContactKind.PERSONAL)
        if (hasWorkEmail())
            add(ContactKind.PROFESSIONAL)
    }.toList()

    /**
     * Falls back in order to "first last", then the first non-blank address, then the id; for
     * example, with no names, a blank email1 and email2 "a@b", the result is "a@b".
     */
    fun getDisplayName() = StringBuilder().run {
        if (!firstname.isNullOrBlank()) {
            append(firstname)
            if (!lastname.isNullOrBlank()) {
                append(" ")
            }
        }
        if (!lastname.isNullOrBlank()) {
            append(lastname)
        }
        if (isEmpty()) {
            val email = when {
                !email1.isNullOrBlank() -> email1
                !email2.isNullOrBlank() -> email2
                !workEmail1.isNullOrBlank() -> workEmail1
                !workEmail2.isNullOrBlank() -> workEmail2
                else -> ""
            }
            append(email)
        }
        if (isEmpty()) {
            append(id)
        }
        toString()
    }

    fun getEmailAddresses(): List<String> {
        return listOf(email1, email2, workEmail1, workEmail2)
                .filterNotNull()
                .filter { it.isNotBlank() }
    }

    /**
     * An explicit preference returns that slot even when it is null or empty, giving "" rather
     * than falling back; without one, a whitespace-only address can be chosen because only null or
     * empty values are skipped.
     */
    fun getPreferredEmail(): String {
        return when (emailPref) {
            1 -> email1 ?: ""
            2 -> email2 ?: ""
            3 -> workEmail1 ?: ""
            4 -> workEmail2 ?: ""
            else -> listOf(email1, email2, workEmail1, workEmail2).firstOrNull {
                !it.isNullOrEmpty()
            } ?: ""
        }
    }

    fun hasAnyEmail(): Boolean {
        return listOf(email1, email2, workEmail1, workEmail2)
                .any { !it.isNullOrBlank() }
    }

    fun hasPersonalEmail(): Boolean = !email1.isNullOrBlank() || !email2.isNullOrBlank()
    fun hasWorkEmail(): Boolean = !workEmail1.isNullOrBlank() || !workEmail2.isNullOrBlank()
}
