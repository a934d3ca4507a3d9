/*
 * Holds one contact group as a row of the ContactGroup table.
 */
package app.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import mail.model.ContactSource

/**
 * The key pairs id with source, so rows may share an id as long as their sources differ.
 */
@Entity(
    tableName = "ContactGroup",
    primaryKeys = ["id", "source"]
)
data class GroupEntity(
    @ColumnInfo(name = "id")
    val id: Long,

    @ColumnInfo(name = "displayName")
    val displayName: String?,

    @ColumnInfo(name = "nbContact")
    val nbContact: Int?,

    @ColumnInfo(name = "description")
    val description: String?,

    @ColumnInfo(name = "isGroup")
    val isGroup: Boolean?,

    @ColumnInfo(name = "source")
    val source: ContactSource
)
