/*
 * Maps the JSON "tos" string array and returns it unchanged, possibly null, as
 * AddressListFromDTO's address list.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class ToListDTO(
    @field:c("tos")
    val tos: List<String>?
) : AddressListFromDTO() {
    override fun getAdressListFromWs(): List<String>? = tos
}
