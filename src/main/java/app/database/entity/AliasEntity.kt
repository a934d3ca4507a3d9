package app.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import mail.model.FolderType

/**
 * Room entity (persistence) for a mail alias, keyed by aliasId.
 */
@Entity(tableName = "Alias")
data class AliasEntity(
    @ColumnInfo(name = "aliasDefault") val aliasDefault: Boolean,
    @ColumnInfo(name = "aliasEmail") val aliasEmail: String,
    @PrimaryKey @ColumnInfo(name = "aliasId") val aliasId: Int,
    @ColumnInfo(name = "aliasName") val aliasName: String,
    @ColumnInfo(name = "aliasType") val aliasType: FolderType,
    @ColumnInfo(name = "dedicatedFolderName") val dedicatedFolderName: String,
    @ColumnInfo(name = "isDedicated") val isDedicated: Boolean,
    @ColumnInfo(name = "isAliasQuotaExceeded") val isAliasQuotaExceeded: Boolean
)
