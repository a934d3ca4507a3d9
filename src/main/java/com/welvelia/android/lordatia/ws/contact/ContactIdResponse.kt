/*
 * Returns a contact key from the service, with idAB and idContact as flat fields beside the
 * embedded status block.
 */
package com.welvelia.android.lordatia.ws.contact

import androidx.annotation.Keep
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import com.google.gson.annotations.SerializedName as c
import app.mail.convert.ApiErrorCode

@Keep
data class ContactIdResponse(
    @field:c("idAB") val idAB: Long,
    @field:c("idContact") val idContact: Long,
    @field:c("status") override val embeddedStatus: WsEmbeddedStatus
) : BaseResponse {
    /**
     * Resolved from embeddedStatus by the shared helper on every access.
     */
    override val status: ApiErrorCode
        get() = BaseResponse.StatusHelper.resolveStatus(this)
}
