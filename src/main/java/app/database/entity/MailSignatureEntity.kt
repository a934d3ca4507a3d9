package app.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room entity (persistence) for mail signature.
 */

@Entity(tableName = "MailSignature")
data class MailSignatureEntity(
    @PrimaryKey
    @ColumnInfo(name="signId") val signId: Int = -1,
    @ColumnInfo(name="signName") val signName: String = "",
    @ColumnInfo(name="signPlainText") val signPlainText: String = "",
    @ColumnInfo(name="signHtml") val signHtml: String = "",
    @ColumnInfo(name="signDefault") val signDefault: Boolean = false
)
