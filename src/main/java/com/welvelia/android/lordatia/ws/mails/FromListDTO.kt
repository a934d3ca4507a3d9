/*
 * Wraps the froms JSON array and hands it, null if missing, to AddressListFromDTO callers.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FromListDTO(
    @SerializedName("froms") val froms: List<String>?
) : AddressListFromDTO() {

    override fun getAdressListFromWs(): List<String>? = froms
}
