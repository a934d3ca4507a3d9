/*
 * Stores one folder as a Room row in the Folder table, keyed by its functionalName, and converts
 * such rows into the domain Folder model. The message counts, size, revisionDate, lastErrorType
 * and lastRefreshDate are var, so they can be changed on a loaded instance while the other fields
 * stay fixed. The error is kept as an Int code, defaulting to ResultCode.OK's code, and is turned
 * back into a ResultCode only during conversion.
 */
package app.database.entity

import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import mail.model.Folder
import mail.model.FolderType2
import mail.model.ResultCode

/**
 * The local, database class for Folders.
 */
@Entity(tableName = "Folder")
@StabilityInferred(parameters = 0)
data class FolderEntity (
    @PrimaryKey @ColumnInfo(name="functionalName") val functionalName: String,
    @ColumnInfo(name="extfId") val extfId: Long? = null,
    @ColumnInfo(name="fatherFunctionalName") val fatherFunctionalName: String? = null,
    @ColumnInfo(name="parenthoodDepth") val parenthoodDepth: Int = 0,
    @ColumnInfo(name="fathersNames") val fathersNames: String? = null,
    @ColumnInfo(name="messagesCount") var messagesCount: Int = 0,
    @ColumnInfo(name="name") val name: String? = null,
    @ColumnInfo(name="size") var size: Long = 0,
    @ColumnInfo(name="type") val type: FolderType2?,
    @ColumnInfo(name="unreadMessagesCount") var unreadMessagesCount: Int = 0,
    @ColumnInfo(name="polledEmail") val polledEmail: String? = null,
    @ColumnInfo(name="revisionDate") var revisionDate: Long = 0L,
    @ColumnInfo(name="lastErrorType") var lastErrorType: Int = ResultCode.OK.code,
    @ColumnInfo(name="lastRefreshDate") var lastRefreshDate: Long? = null
                  ) {
    companion object {

        /**
         * Copies the entity field by field into a Folder and turns the stored lastErrorType
         * integer back into a ResultCode through ResultCode.fromCode. revisionDate is not passed,
         * so it does not carry over into the Folder.
         */
        fun toFolder(folderEntity: FolderEntity) : Folder {
            // The arguments are positional, so their order must match the Folder constructor
            // exactly. Reordering them here or in Folder would silently swap values of the same
            // type, such as the several nullable String fields or the Int counters.
            return Folder(
                    folderEntity.functionalName,
                    folderEntity.extfId,
                    folderEntity.fatherFunctionalName,
                    folderEntity.parenthoodDepth,
                    folderEntity.fathersNames,
                    folderEntity.messagesCount,
                    folderEntity.name,
                    folderEntity.size,
                    folderEntity.type,
                    folderEntity.unreadMessagesCount,
                    folderEntity.polledEmail,
                    ResultCode.fromCode(folderEntity.lastErrorType),
                    folderEntity.lastRefreshDate
                         )
        }
    }
}
