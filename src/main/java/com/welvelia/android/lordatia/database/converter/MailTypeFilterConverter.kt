/*
 * Stores NewsletterMode by ordinal and reads it back by indexing values().
 */
package com.welvelia.android.lordatia.database.converter

import androidx.room.TypeConverter
import mail.model.NewsletterMode

internal class MailTypeFilterConverter {

    @TypeConverter
    fun fromOrdinal(ordinal: Int): NewsletterMode {
        // A number outside the constant range throws ArrayIndexOutOfBoundsException; reordering
        // constants changes stored meanings.
        return NewsletterMode.values()[ordinal]
    }

    @TypeConverter
    fun toOrdinal(mailTypeFilter: NewsletterMode): Int {
        return mailTypeFilter.ordinal
    }
}
