/*
 * Reply of getGroupList: entries come from the JSON key listContact, the count from nbContact,
 * plus a numeric sort code and the embedded status.
 */
package com.welvelia.android.lordatia.ws.group

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import app.mail.convert.ApiErrorCode

@Keep
data class GroupListResponse(
    @SerializedName("idAB")
    val idAB: Int,

    @SerializedName("listContact")
    val groupList: List<GroupDTO> = emptyList(),

    @SerializedName("nbContact")
    val groupCount: Int,

    @SerializedName("sortBy")
    val sortBy: Int,

    @SerializedName("status")
    override val embeddedStatus: WsEmbeddedStatus
) : BaseResponse {

    /**
     * Not stored: each read resolves it again through StatusHelper, so it always follows
     * embeddedStatus.
     */
    override val status: ApiErrorCode
        get() = BaseResponse.StatusHelper.resolveStatus(this)
}
