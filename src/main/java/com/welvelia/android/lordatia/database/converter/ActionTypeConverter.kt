/*
 * Stores MailOperation values as their enum ordinals and reads them back by matching the ordinal.
 */
package com.welvelia.android.lordatia.database.converter

import androidx.room.TypeConverter
import mail.model.MailOperation

internal class ActionTypeConverter {

    @TypeConverter
    fun toOrdinal(type: MailOperation): Int = type.ordinal

    @TypeConverter
    fun fromOrdinal(id: Int): MailOperation {
        // An unmatched number throws IllegalStateException; reordering MailOperation constants
        // changes what stored numbers mean.
        val value = kotlin.enumValues<MailOperation>().firstOrNull { it.ordinal ==  id}
                ?: throw IllegalStateException("No such name ($id) for the enum ActionType")
        return value
    }
}
