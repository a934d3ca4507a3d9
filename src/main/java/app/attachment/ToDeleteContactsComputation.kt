package app.attachment

import app.database.entity.ContactEntity

// Contacts of the first map whose ids are missing from the second one.
internal fun toDeleteContacts(
    rc: Map<Long, ContactEntity>,
    dc: Map<Long, ContactEntity>
) = rc
    .filterKeys { it !in dc.keys }
    .values
    .toList()
