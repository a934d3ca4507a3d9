/*
 * Turns a SendMailError into a column string and back. The three singleton errors use fixed names.
 * Any other value is written as Gson JSON and always read back as ServerStatusError.
 */
package com.welvelia.android.lordatia.database.converter

import androidx.room.TypeConverter
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.welvelia.android.lordatia.model.SendMailError
import com.welvelia.android.lordatia.model.SendMailError.InternalError
import com.welvelia.android.lordatia.model.SendMailError.NetworkError
import com.welvelia.android.lordatia.model.SendMailError.ServerError
import com.welvelia.android.lordatia.model.SendMailError.ServerStatusError

internal class NetworkErrorConverter {

    private val gson = Gson()

    @TypeConverter
    fun toStorage(networkError: SendMailError): String = when(networkError) {
        // NetworkError is stored as "ConnectivityError"; fromStorage matches these exact strings,
        // so both sides must change together.
        NetworkError -> "ConnectivityError"
        ServerError -> "ServerError"
        InternalError -> "InternalError"
        else -> gson.toJson(networkError)
    }

    @TypeConverter
    fun fromStorage(data: String): SendMailError = when(data) {
        "ConnectivityError" -> NetworkError
        "ServerError" -> ServerError
        "InternalError" -> InternalError
        else -> try {
            gson.fromJson(data, ServerStatusError::class.java)
        } catch (e: Exception) {
            // Text that is none of the three names and fails to parse is recorded as a Crashlytics
            // custom key and read as ServerError, so the query does not fail.
            FirebaseCrashlytics.getInstance().setCustomKey("networkType", data)
            ServerError
        }
    }

}
