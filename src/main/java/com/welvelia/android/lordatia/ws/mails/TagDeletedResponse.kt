/*
 * Gson-mapped JSON reply with the same fields as TagAddedResponse: optional "operationInfos" and a
 * required "status" exposed as embeddedStatus.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import com.google.gson.annotations.SerializedName as c

@Keep
data class TagDeletedResponse(
    @field:c("operationInfos")
    val operationInfos: MessageOperationInfosDTO?,
    @field:c("status")
    override val embeddedStatus: WsEmbeddedStatus
) : BaseResponse
