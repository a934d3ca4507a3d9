package app.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The account signed in, one row per login (table active_account).
 */
@Entity(tableName = "active_account")
data class ActiveAccountEntity(
    @PrimaryKey @ColumnInfo(name = "login") val login: String,
    @ColumnInfo(name = "account_type") val accountType: String
)
