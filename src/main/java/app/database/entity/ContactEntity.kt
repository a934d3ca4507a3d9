/*
 * Defines the Room row for the Contact table as one immutable data class, with each property
 * mapped to a column of the same name. Names, e-mail addresses, the email preference, company,
 * function, photo, groups and the isGroup flag are all nullable; only id and source are required.
 */
package app.database.entity

import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.ColumnInfo
import androidx.room.Entity
import mail.model.ContactSource

/**
 * The primary key combines id and source, so the same numeric id can be stored once for each
 * ContactSource value without the rows colliding.
 */
@StabilityInferred(parameters = 0)
@Entity(tableName = "Contact", primaryKeys = ["id", "source"])
data class ContactEntity (
        @ColumnInfo(name="id") val id:Long,
        @ColumnInfo(name="firstname") val firstname:String?,
        @ColumnInfo(name="lastname") val lastname:String?,
        @ColumnInfo(name="email1") val email1:String?,
        @ColumnInfo(name="email2") val email2:String?,
        @ColumnInfo(name="workEmail1") val workEmail1:String?,
        @ColumnInfo(name="workEmail2") val workEmail2:String?,
        @ColumnInfo(name="emailPref") val emailPref: Int?,
        @ColumnInfo(name="company") val company:String?,
        @ColumnInfo(name="function") val function:String?,
        @ColumnInfo(name="photo") val photo:String?,
        @ColumnInfo(name="groups") val groups:String?,
        @ColumnInfo(name="isGroup") val isGroup:String?,
        @ColumnInfo(name="source") val source: ContactSource
                   )
