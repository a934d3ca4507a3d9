package mail.model

import com.welvelia.android.lordatia.app.database.entity.ContactGroupEntity

/**
 * Arguments are positional, so their order must match the ContactGroupEntity constructor.
 */
fun ContactGroup.toSettings(): ContactGroupEntity =
        ContactGroupEntity(id, rawDisplayName, nbContact, description, isGroup, source)
