/*
 * Room row linking a draft id, its primary key, to the replied mail's id and folder, so each draft
 * holds at most one such link.
 */
package app.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "PendingReplying")
data class ReplyEntity(@PrimaryKey @ColumnInfo(name = "draftId", index = true) val draftId: Long,
                       @ColumnInfo(name = "repliedMailId") val repliedMailId: Long,
                       @ColumnInfo(name = "repliedMailFolder") val repliedMailFolder: String)
