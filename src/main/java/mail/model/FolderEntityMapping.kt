package mail.model

import app.database.entity.FolderEntity

/**
 * The stored row of a folder: the reverse of FolderEntity.toFolder. revisionDate, which Folder does
 * not carry, starts at 0.
 */
fun forFolder(folder: Folder) = FolderEntity(
    functionalName = folder.functionalName,
    extfId = folder.extfId,
    fatherFunctionalName = folder.fatherFunctionalName,
    parenthoodDepth = folder.parenthoodDepth,
    fathersNames = folder.fathersNames,
    messagesCount = folder.messagesCount,
    name = folder.name,
    size = folder.size,
    type = folder.type,
    unreadMessagesCount = folder.unreadMessagesCount,
    polledEmail = folder.polledEmail,
    lastErrorType = folder.lastErrorType.code,
    lastRefreshDate = folder.lastRefreshDate
)
