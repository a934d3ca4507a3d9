/*
 * Stores FolderType2 by its id and rebuilds it with FolderType2.fromId, so ids must stay stable.
 */
package com.welvelia.android.lordatia.database.converter

import androidx.room.TypeConverter
import mail.model.FolderType2

internal class FolderTypeConverter {

    @TypeConverter
    fun toCode(type: FolderType2): Int = type.id

    @TypeConverter
    fun fromCode(type: Int): FolderType2  = FolderType2.fromId(type)
}
