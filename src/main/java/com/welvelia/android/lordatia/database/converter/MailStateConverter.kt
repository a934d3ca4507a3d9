/*
 * Stores DraftState by ordinal and indexes values() to read it back; an out-of-range number throws
 * ArrayIndexOutOfBoundsException.
 */
package com.welvelia.android.lordatia.database.converter

import androidx.room.TypeConverter
import mail.model.DraftState

internal class MailStateConverter {

    @TypeConverter
    fun fromOrdinal(ordinal: Int): DraftState {
        return DraftState.values()[ordinal]
    }

    @TypeConverter
    fun toOrdinal(mailState: DraftState): Int {
        return mailState.ordinal
    }
}
