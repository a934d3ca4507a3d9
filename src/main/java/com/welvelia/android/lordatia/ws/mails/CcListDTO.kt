/*
 * Gson-mapped cc list; it hands the strings under the ccs key to AddressListFromDTO for conversion
 * to contacts.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as ErrorCode

@Keep
data class CcListDTO(
        @ErrorCode("ccs") val ccs: List<String>? ) : AddressListFromDTO() {

    override fun getAdressListFromWs(): List<String>? {
        return ccs
    }
}
