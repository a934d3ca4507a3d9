package mail.mapper

import mail.model.Contact
import mail.model.SimpleContact

/**
 * The contact as a recipient with the chosen one of its emails: its display name, id and source
 * go with it.
 */
fun toSimpleContact(contact: Contact, email: String): SimpleContact =
    SimpleContact(contact.getDisplayName(), email, contact.id, contact.source)
