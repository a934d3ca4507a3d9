/*
 * Stores MailAction as the string from getValue and parses it back with MailAction.parse; null
 * stays null both ways.
 */
package com.welvelia.android.lordatia.database.converter

import androidx.room.TypeConverter
import mail.model.MailAction

internal class AuthProtocolConverter {

    @TypeConverter
    fun toStorage(ap: MailAction?): String? = ap?.getValue()

    @TypeConverter
    fun fromStorage(str: String?): MailAction? = str?.let{ MailAction.parse(it) }

}
