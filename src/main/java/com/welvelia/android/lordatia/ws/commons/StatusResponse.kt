package com.welvelia.android.lordatia.ws.commons

import androidx.annotation.Keep
import n7.c

/**
 * Declares the status non-null, narrowing the nullable BaseResponse property; getVersion returns
 * this.
 */
@Keep
data class StatusResponse(
    @c("status") override val embeddedStatus: WsEmbeddedStatus): BaseResponse
