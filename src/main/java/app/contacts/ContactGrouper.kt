/*
 * Prepares contact list content by filtering Searchable items on keywords, sorting them by search
 * text and grouping them under a one-letter or "#" header. Each header bucket is then turned into
 * ContactKey items. The outputs chain: filterContacts returns the list that groupByHeader takes,
 * and groupByHeader returns the map that buildItems and buildItemsWithSelection take. Only Contact
 * and ContactGroup items survive filtering and item building.
 */
package app.contacts

import java.util.Locale
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import mail.model.Contact
import mail.model.ContactGroup
import mail.model.Searchable

class ContactGrouper {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(ContactGrouper::class.java)
    }

    /**
     * Plain String.compareTo on searchText, so ordering is case-sensitive by character code, and
     * "Zoe" sorts before "bob".
     */
    fun compareContacts(contact1: Searchable, contact2: Searchable): Int {
        return contact1.searchText.compareTo(contact2.searchText)
    }

    /**
     * Filtre les contacts [contacts] sur la chaine de caractère [searchValue]
     * @param contacts List<[Searchable]>
     * @param searchValue String
     * @return List<[Searchable]>
     */
    fun filterContacts(contacts: List<Searchable>, searchValue: String): List<Searchable> {
        // Splits on each single whitespace character, so runs of spaces leave empty pieces, which
        // the filter removes; "  Ann  Lee" gives ["ann", "lee"].
        val keywords: List<String> =
                Regex("\\s")
                        .split(searchValue, 0)
                        .map { it.lowercase().trim().toString() }
                        .filter { it.isNotEmpty() }

        // A contact is kept if any one keyword matches it; a blank search keeps every Contact and
        // every group not excluded by name.
        val filtered = contacts.filter { contact: Searchable ->
            this.matchesKeywords(contact, keywords)
        }
        return filtered
    }

    private fun matchesKeywords(item: Searchable, keywords: List<String>): Boolean {
        if (item is Contact) {
            if (keywords.isEmpty()) {
                return true
            } else {
                for (keyWord in keywords) {
                    if (item.matchesKeyword(keyWord)) {
                        return true
                    }
                }
            }
        } else if (item is ContactGroup) {
            // Contact Group, never matched when its name is missing or starts with "SG_"
            if (item.displayName?.startsWith("SG_")==false) {
                if (keywords.isEmpty()) {
                    return true
                } else {
                    for (keyWord in keywords) {
                        if (item.matchesKeyword(keyWord)) {
                            return true
                        }
                    }
                }
            }
        }
        // Reached for Searchable types other than Contact and ContactGroup, and when no keyword
        // matched.
        return false
    }

    fun getHeaderKey(name: String): String {
        // NFD splits an accented letter into its base letter and a combining mark, so "Émile"
        // still starts with 'E' and gets header "E".
        val normalized = java.text.Normalizer.normalize(name, java.text.Normalizer.Form.NFD)
        val temp = normalized.replace("[^\\p{ASCII}]", "")
        val temp2 = temp.uppercase(Locale.ROOT)
        val temp3 = temp2.trim().toString()
        // Empty names, and names whose first character after trimming is not A-Z (such as "3com"),
        // share the "#" header.
        val title = if ((temp3.isNotEmpty() && (temp3[0] in 'A'..'Z'))) {
            temp3[0].toString()
        } else {
            "#"
        }
        return title
    }

    /**
     * Create a Map with key = header of the name (first letter A-Z, else "#") and value = list of contacts sorted by name,
     * the "#" header coming first
     * @param contacts List<[Searchable]>
     * @return Map<String header, List<[Searchable]>>
     */
    fun groupByHeader(contacts: List<Searchable>): Map<String, List<Searchable>> {
        // Sorting before grouping matters because groupBy keeps encounter order, so each header's
        // list comes out already sorted.
        val local_items = contacts.sortedWith { o1: Searchable, o2: Searchable ->
            compareContacts(o1, o2)
        }

        val itemsByHeader = local_items.groupBy {
            getHeaderKey(it.searchText)
        }

        // "#" ranks lowest and the letters follow alphabetically, so keys {B, #, A} come out as #,
        // A, B.
        return itemsByHeader.toSortedMap { header1: String, header2: String ->
            when {
                header1 == header2 -> 0
                header1 == "#" -> -1
                header2 == "#" -> 1
                else -> header1.compareTo(header2)
            }
        }
    }

    /**
     * Construct the items by header for the contacts
     * @return Map<String, List<ContactKey>>
     */

    fun buildItems(contactsByHeader : Map<String, List<Searchable>>,
                   selectedContactIdToAddEmail: Long? = null) : Map<String, List<ContactKey>> {
        // Passes an empty selection, so every contact gets an empty email list and no group is
        // marked selected.
        return buildItemsWithSelection(contactsByHeader, emptyMap(), selectedContactIdToAddEmail)
    }

    fun buildItemsWithSelection(contactsByHeader : Map<String, List<Searchable>>,
                                contactSelectedByKey: Map<String, ContactKey>,
                                selectedContactIdToAddEmail: Long? = null)
            : Map<String, List<ContactKey>> {

        // mapValues keeps the input's header order; mapNotNull drops items of other types, which
        // can leave a header with an empty list.
        val ContactCardAdapterItems = contactsByHeader.mapValues { (_, items) ->
            items.mapNotNull { item: Searchable ->
                when (item) {
                    is Contact -> {
                        // Emails come only from a selection stored as OneContactUiModel; a missing
                        // entry or another ContactKey type gives an empty list.
                        val selectedEmails = (contactSelectedByKey[ContactKey.contactKey(item)] as? OneContactUiModel)?.emails ?: emptyList()
                        ContactKey.createContactItem(item, item.id == selectedContactIdToAddEmail, selectedEmails)
                    }
                    is ContactGroup -> {
                        // A group counts as selected whenever any entry exists under its key,
                        // whatever its type.
                        val isContactSelected = contactSelectedByKey[ContactKey.contactKey(item)] != null
                        ContactKey.createGroupItem(item, isContactSelected)
                    }
                    else -> {
                        null
                    }
                }
            }
        }

        return ContactCardAdapterItems
    }
}
