/*
 * Envelope whose JSON key response holds the typed BaseResponse payload.
 */
package com.welvelia.android.lordatia.ws.commons

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class WsResponse<T: BaseResponse>(
    @c("response")
    val response: T,
)
