/*
 * Room row storing a revision timestamp for each mail and folder pair. The composite primary key
 * already makes that pair unique, and revisionDate has its own separate index.
 */
package app.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index

@Entity(tableName = "SessionRevision",
        primaryKeys = ["mailPkId", "folderFunctionalName"],
        indices = [Index( value = ["mailPkId", "folderFunctionalName"], unique = true)])
data class SessionRevisionEntity(
        @ColumnInfo(name = "mailPkId") val mailPkId: Long,
        @ColumnInfo(name = "folderFunctionalName") val folderFunctionalName: String,
        @ColumnInfo(name = "revisionDate", index = true)val revisionDate: Long)
