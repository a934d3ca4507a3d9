/*
 * Wraps the StatusResponse under the JSON key "response"; unlike the tag responses it does not
 * implement BaseResponse.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import com.welvelia.android.lordatia.ws.commons.StatusResponse
import com.google.gson.annotations.SerializedName as c

@Keep
data class WsAttachmentResponse(
    @field:c("response")
    val response: StatusResponse
)
