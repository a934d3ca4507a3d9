/*
 * Describes a contact group and builds the lowercase text it is searched by, while keyword
 * matching and toString use only the display name.
 */
package mail.model

import androidx.room.Ignore
import java.util.Locale

data class ContactGroup(
    val id: Long = -1L,
    val displayName: String? = null,
    val nbContact: Int? = null,
    val description: String? = null,
    val isGroup: Boolean?,
    val source: ContactSource = ContactSource.NONE)
    : Searchable {

    @Ignore
    private val searchTextLazy = lazy {
        listOf(displayName, description, id.toString())
            .filterNot { it.isNullOrBlank() }
            .joinToString(" ")
            .lowercase(Locale.getDefault())
    }

    override val searchText: String
        get() = searchTextLazy.value

    val displayNameOrEmpty: String
        get() = displayName ?: ""

    fun matchesKeyword(lowerCaseKeyword: String): Boolean {
        val candidates = listOfNotNull(displayName)
        return candidates.any { !it.isNullOrBlank() && it.contains(lowerCaseKeyword, ignoreCase = true) }
    }

    override fun toString(): String {
        return displayNameOrEmpty
    }
}
