/*
 * Wraps the JSON "from" array of sender addresses that ExternalAccountResponse.fromList holds.
 */
package com.welvelia.android.lordatia.ws.accounts

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class FromAddressListResponse(
    @field:c("from") val from: List<FromAddressDTO>
)
