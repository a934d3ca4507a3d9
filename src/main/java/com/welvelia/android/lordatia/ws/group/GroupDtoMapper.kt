package com.welvelia.android.lordatia.ws.group

import app.database.entity.GroupEntity
import mail.model.ContactSource

/**
 * Builds the stored group from the server's; server groups are remote ones, keyed by their group id.
 */
object GroupDtoMapper {
    fun toContactGroup(group: GroupDTO) = GroupEntity(
        id = group.id.idGroup,
        displayName = group.displayName,
        nbContact = group.nbContact,
        description = group.description,
        isGroup = group.isGroup,
        source = ContactSource.REMOTE
    )
}
