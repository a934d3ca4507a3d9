/*
 * Gson-mapped cci list; it hands the strings under the ccis key to AddressListFromDTO for
 * conversion to contacts.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as ErrorCode

@Keep
data class CciListDTO(
        @ErrorCode("ccis") val ccis: List<String>? ): AddressListFromDTO() {

    override fun getAdressListFromWs(): List<String>? {
        return ccis
    }
}
