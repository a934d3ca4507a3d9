/*
 * Room row keyed by folder, mail id and search mode together, so one mail can hold a separate
 * server index per folder and mode.
 */
package app.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "remote_keys",
    primaryKeys = ["folder_name", "mail_pk_id", "search_mode"])
data class RemoteKeyEntity(
    @ColumnInfo(name = "folder_name") val folderName: String,
    @ColumnInfo(name = "mail_pk_id") val mailPkId: Long,
    @ColumnInfo(name = "mail_server_index") val mailServerIndex: Long,
    @ColumnInfo(name = "search_mode") val searchMode: Boolean
)
