/*
 * Writes MailFilter values to the database as their enum ordinals.
 */
package com.welvelia.android.lordatia.database.converter

import androidx.room.TypeConverter
import mail.model.MailFilter

internal class ContactTypeConverter {

    @TypeConverter
    fun toOrdinal(type: MailFilter): Int = type.ordinal

}
