package app.mail.contact

import contactlist.ContactList
import contactlist.ContactListFactory
import mail.model.SimpleContact

/**
 * Every recipient list defaults to empty and date to 0, so a no-argument instance holds no
 * contacts.
 */
data class MailContactDetailsHeaderViewData(
    val fromContacts: ContactList<SimpleContact> = ContactListFactory.create(emptyList()),
    val toContacts: ContactList<SimpleContact> = ContactListFactory.create(emptyList()),
    val ccContacts: ContactList<SimpleContact> = ContactListFactory.create(emptyList()),
    val bccContacts: ContactList<SimpleContact> = ContactListFactory.create(emptyList()),
    val date: Long = 0)
