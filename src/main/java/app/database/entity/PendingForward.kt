/*
 * Links each draft to the mail and folder it forwards, with one PendingForwarding row per draft
 * because the draft id is the key.
 */
package app.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "PendingForwarding"
)
data class PendingForward(
    @PrimaryKey
    @ColumnInfo(index = true)
    val draftId: Long,

    @ColumnInfo(name = "forwardedMailId")
    val forwardedMailId: Long,

    @ColumnInfo(name = "forwardedMailFolder")
    val forwardedMailFolder: String
)
