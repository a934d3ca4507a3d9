/*
 * Stores ResultCode as its numeric code and maps stored codes back through ResultCode.fromCode.
 */
package com.welvelia.android.lordatia.database.converter

import androidx.room.TypeConverter
import mail.model.ResultCode

internal class ErrorTypeConverter {

    @TypeConverter
    fun toCode(errorType: ResultCode): Int = errorType.code

    @TypeConverter
    fun fromCode(code: Int): ResultCode = ResultCode.fromCode(code)
}
