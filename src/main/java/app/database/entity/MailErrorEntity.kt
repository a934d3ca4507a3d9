/*
 * Stores one SendMailError per mailPkId value, since that column is the primary key of this table.
 */
package app.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.welvelia.android.lordatia.model.SendMailError

@Entity(tableName = "MailError")
data class MailErrorEntity (
    @PrimaryKey
    @ColumnInfo(name="mailPkId") val mailPkId: Long,
    @ColumnInfo(name="error") val error: SendMailError
)
