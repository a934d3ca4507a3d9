/*
 * Reply carrying one group key as two flat Long fields instead of a nested GroupIdDTO, next to the
 * embedded web service status.
 */
package com.welvelia.android.lordatia.ws.group

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import app.mail.convert.ApiErrorCode

@Keep
data class GroupIdResponse(
    @SerializedName("idAB")
    val idAB: Long,

    @SerializedName("idGroup")
    val idGroup: Long,

    @SerializedName("status")
    override val embeddedStatus: WsEmbeddedStatus
) : BaseResponse {

    /**
     * Recomputed from embeddedStatus on each access, not stored.
     */
    override val status: ApiErrorCode
        get() = BaseResponse.StatusHelper.resolveStatus(this)
}
