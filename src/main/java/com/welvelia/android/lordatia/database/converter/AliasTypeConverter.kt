/*
 * Stores FolderType by its id and rebuilds it through FolderType.fromId, so ids, not ordinals,
 * must stay fixed.
 */
package com.welvelia.android.lordatia.database.converter

import androidx.room.TypeConverter
import mail.model.FolderType

internal class AliasTypeConverter {

    @TypeConverter
    fun toCode(aliasType: FolderType): Int = aliasType.id

    @TypeConverter
    fun fromCode(id: Int):FolderType = FolderType.fromId(id)
}
