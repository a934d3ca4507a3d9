package app.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import mail.model.MailAction
import mail.model.MailOperation

/**
 * A queued action on one mail (table MailAction), sent to the server in actionId order.
 */
@Entity(tableName = "MailAction")
data class MailActionEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "actionId") val actionId: Long = 0,
    @ColumnInfo(name = "date") val date: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "type", index = true) val type: MailOperation,
    @ColumnInfo(name = "parameter") val parameter: MailAction? = null,
    @ColumnInfo(name = "mailPrimaryKey", index = true) val mailPrimaryKey: Long,
    @ColumnInfo(name = "cancellable") val cancellable: Boolean = false
)
