/*
 * BaseResponse holding only the status block, read from JSON key status.
 */
package com.welvelia.android.lordatia.ws.commons

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class StatusResponse(
    @c("status") override val embeddedStatus: WsEmbeddedStatus): BaseResponse
