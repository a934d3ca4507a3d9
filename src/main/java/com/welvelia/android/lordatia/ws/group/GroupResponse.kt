/*
 * Reply holding one group, read from the JSON key contact; group is null when the server omits
 * that key, so callers check status and nullity first.
 */
package com.welvelia.android.lordatia.ws.group

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import app.mail.convert.ApiErrorCode

@Keep
data class GroupResponse(
    @SerializedName("contact")
    val group: GroupDTO?,

    @SerializedName("status")
    override val embeddedStatus: WsEmbeddedStatus
) : BaseResponse {

    override val status: ApiErrorCode
        get() = BaseResponse.StatusHelper.resolveStatus(this)
}
