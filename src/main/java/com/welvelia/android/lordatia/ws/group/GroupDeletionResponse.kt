/*
 * Deletion result for groups: Gson maps the JSON keys deletedContacts and notDeletedContacts onto
 * the group-named properties, each as one raw string.
 */
package com.welvelia.android.lordatia.ws.group

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import app.mail.convert.ApiErrorCode

@Keep
data class GroupDeletionResponse(
    @SerializedName("deletedContacts")
    val deletedGroups: String?,
    @SerializedName("notDeletedContacts")
    val notDeletedGroups: String?,
    @SerializedName("status")
    override val embeddedStatus: WsEmbeddedStatus
) : BaseResponse {

    /**
     * Resolved from embeddedStatus on every read; having no backing field, Gson never serializes
     * it.
     */
    override val status: ApiErrorCode
        get() = BaseResponse.StatusHelper.resolveStatus(this)
}
