/*
 * Stores a contact list as a Gson JSON array and reads it back as a SimpleContactList.
 */
package com.welvelia.android.lordatia.database.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import mail.model.SimpleContact

internal class ContactListConverter {

    private val gson = Gson()

    @TypeConverter
    fun toStorage(simpleContactList: List<SimpleContact>?): String = when {
        // A null list is written as an empty JSON array, so this never returns null.
        simpleContactList == null -> gson.toJson(emptyList<SimpleContact>())
        else -> gson.toJson(simpleContactList)
    }

    /**
     * Parsing targets SimpleContactList, whose ArrayList<SimpleContact> superclass gives Gson the
     * element type.
     */
    @TypeConverter
    fun fromStorage(data: String?): List<SimpleContact> = when {
        data == null -> emptyList<SimpleContact>()
        else -> gson.fromJson(data, SimpleContactList::class.java)
    }

}
