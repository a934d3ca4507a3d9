package mail.model

import app.database.entity.GroupEntity

/**
 * Arguments are positional, so their order must match the GroupEntity constructor.
 */
internal fun ContactGroup.toSettings(): GroupEntity =
        GroupEntity(id, displayName, nbContact, description, isGroup, source)
