package ws.mapper

import app.database.entity.FolderEntity
import com.welvelia.android.lordatia.ws.folders.FolderDTO
import mail.model.FolderType2

/**
 * Builds the stored folder from the server's. Callers drop DTOs without a functional name first.
 * level is the depth under the root user folders and ariane the names of the fathers, stored
 * joined by "/".
 */
fun FolderDTO.toEntity(
    type: FolderType2,
    refreshTime: Long,
    level: Int = 0,
    ariane: List<String> = emptyList()
) = FolderEntity(
    functionalName = functionalName!!,
    extfId = extfId,
    fatherFunctionalName = fatherFunctionalName,
    parenthoodDepth = level,
    fathersNames = if (ariane.isEmpty()) null else ariane.joinToString("/"),
    messagesCount = totalNbMessage ?: 0,
    name = name,
    size = size ?: 0L,
    type = type,
    unreadMessagesCount = unreadMessage ?: 0,
    lastRefreshDate = refreshTime
)
