package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import n7.c

@Keep
data class TagAddedResponse(
    @field:c("operationInfos")
    val operationInfos: MessageOperationInfosDTO?,
    @field:c("status")
    override val embeddedStatus: WsEmbeddedStatus
) : BaseResponse
