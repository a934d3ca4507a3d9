/*
 * Stores ListState by ordinal and reads it by indexing values().
 */
package com.welvelia.android.lordatia.database.converter

import androidx.room.TypeConverter
import mail.model.ListState

internal class MailRefreshStateConverter {

    @TypeConverter
    fun fromOrdinal(ordinal: Int): ListState {
        // A stored number outside 0 until the constant count throws
        // ArrayIndexOutOfBoundsException.
        return ListState.values()[ordinal]
    }

    @TypeConverter
    fun toOrdinal(mailRefreshState: ListState): Int {
        return mailRefreshState.ordinal
    }
}
