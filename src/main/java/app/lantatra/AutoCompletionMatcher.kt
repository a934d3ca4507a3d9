package app.lantatra

import app.lantatra.header.AutoCompletionMenuItemData
import mail.model.Contact
import mail.model.ContactGroup

/**
 * Filtering of [AutoCompletionMenuItemData] depending on provided filter keywords.
 */
class AutoCompletionMatcher(private val keywords: Set<String>) :
    (AutoCompletionMenuItemData) -> Boolean {
    override fun invoke(item: AutoCompletionMenuItemData): Boolean {
        val contactData = item.sortableContact
        // An empty keyword set matches every contact, since all() over no keywords is true.
        return if (contactData is Contact) {
            // Split available data in different values.
            val dataToCheck = listOf(item.email, contactData.email2, contactData.groups)
            // Every keyword must match, ignoring case, at least one of the values to check.
            keywords.all { keyword ->
                dataToCheck.any { term ->
                    term?.contains(keyword, true) ?: false
                }
            }
        } else {
            // Contact groups always pass the filter; any other item type is rejected.
            contactData is ContactGroup
        }
    }
}
