/*
 * Stores PendingAction as its ordinal and reads it back by searching the constants for that
 * ordinal.
 */
package com.welvelia.android.lordatia.database.converter

import androidx.room.TypeConverter
import mail.model.PendingAction

internal class AttachmentActionConverter {

    @TypeConverter
    fun toOrdinal(action: PendingAction): Int = action.ordinal

    @TypeConverter
    fun fromOrdinal(id: Int): PendingAction {
        // A number matching no constant, such as one past the last, throws IllegalStateException.
        val value = kotlin.enumValues<PendingAction>().firstOrNull { it.ordinal ==  id}
                ?: throw IllegalStateException("No such name ($id) for the enum AttachmentAction")
        return value
    }
}
