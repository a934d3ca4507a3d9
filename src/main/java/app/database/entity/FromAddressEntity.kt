/*
 * Keeps sender addresses as rows of the FromAddress table, each with a key Room generates on
 * insert when left at zero, and converts a row to a contact.
 */
package app.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import mail.model.ContactSource
import mail.model.SimpleContact

@Entity(tableName = "FromAddress")
data class FromAddressEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "fromAddressPkId")
    val fromAddressPkId: Long = 0,

    @ColumnInfo(name = "email")
    val email: String,

    @ColumnInfo(name = "displayName")
    val displayName: String,

    @ColumnInfo(name = "type")
    val type: Int?,

    @ColumnInfo(name = "fromExtType")
    val fromExtType: Int?,

    @ColumnInfo(name = "status")
    val status: Int?,

    @ColumnInfo(name = "defaultAddress")
    val defaultAddress: Boolean = false,

    @ColumnInfo(name = "userDefault")
    val userDefault: Boolean = false,
) {

    /**
     * Carries over only the name and email, with the source set to none; the type, status and
     * default flags are dropped.
     */
    fun toContact(): SimpleContact = SimpleContact(
        displayName,
        email,
        source = ContactSource.NONE
    )
}
