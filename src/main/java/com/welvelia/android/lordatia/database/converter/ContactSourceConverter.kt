/*
 * Stores ContactSource as its ordinal and reads it back by searching the constants for that
 * ordinal.
 */
package com.welvelia.android.lordatia.database.converter

import androidx.room.TypeConverter
import mail.model.ContactSource

internal class ContactSourceConverter {

    @TypeConverter
    fun toOrdinal(source: ContactSource): Int = source.ordinal

    @TypeConverter
    fun fromOrdinal(id: Int): ContactSource {
        // A number with no matching constant throws IllegalStateException; reordering the enum
        // changes stored meanings.
        val value = kotlin.enumValues<ContactSource>().firstOrNull { it.ordinal ==  id}
                ?: throw IllegalStateException("No such name ($id) for the enum ContactSource")
        return value
    }
}
