package app.mail

import mail.model.Contact
import mail.model.ContactGroup

/**
 * Returns the list of contacts present in a given group
 */
fun getContactsInGroup(group: ContactGroup, contacts: List<Contact>): List<Contact> {
    return filterContactsByGroupId(group.id, contacts)
}

/**
 * Returns the list of contacts present in a given group from a contact group id
 */
fun filterContactsByGroupId(groupId: Long, contacts: List<Contact>): List<Contact> {
    val seen = mutableListOf<Contact>()
    if (contacts.isNotEmpty()) {
        contacts.forEach { contact ->
            val strIds: List<String>? = contact.groups?.split(",")
            // groups is a comma-separated ID list matched by exact token, so group 1 does not
            // match "12,13"; contacts without any email are left out.
            if (contact.hasAnyEmail() && !strIds.isNullOrEmpty() && strIds.contains(groupId.toString())) {
                seen.add(contact)
            }
        }
    }
    return seen
}
