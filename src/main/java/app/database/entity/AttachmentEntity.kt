package app.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import mail.model.PendingAction

/**
 * Room entity (persistence) for a mail attachment. refMailId is the mailPkId of the mail holding
 * it; localPath is set once the file has been copied to the device.
 */
@Entity(tableName = "Attachment")
data class AttachmentEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val id: Long = 0,
    @ColumnInfo(name = "attachmentLink") val attachmentLink: String? = null,
    @ColumnInfo(name = "attachmentName") val attachmentName: String? = null,
    @ColumnInfo(name = "attachmentSize") val attachmentSize: Long = 0,
    @ColumnInfo(name = "mimeType") val mimeType: String? = null,
    @ColumnInfo(name = "rank") val rank: Int? = null,
    @ColumnInfo(name = "refMailId") val refMailId: Long,
    @ColumnInfo(name = "localPath") val localPath: String? = null,
    @ColumnInfo(name = "retrievalDate") val retrievalDate: Long? = null,
    @ColumnInfo(name = "consultationDate") val consultationDate: Long? = null,
    @ColumnInfo(name = "pendingAction") val pendingAction: PendingAction = PendingAction.NONE
)
