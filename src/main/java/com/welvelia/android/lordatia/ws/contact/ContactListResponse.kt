/*
 * Wraps the contacts of one idAB with the reported count and sort code; status is derived from the
 * embedded block.
 */
package com.welvelia.android.lordatia.ws.contact

import androidx.annotation.Keep
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import com.google.gson.annotations.SerializedName as c
import app.mail.convert.ApiErrorCode

/**
 * contactList keeps a nullable type beside its empty default, so callers must handle null.
 */
@Keep
data class ContactListResponse(
    @field:c("idAB") val idAB: Int,
    @field:c("listContact") val contactList: List<ContactDTO>? = emptyList(),
    @field:c("nbContact") val contactCount: Int,
    @field:c("sortBy") val sortBy: Int,
    @field:c("status") override val embeddedStatus: WsEmbeddedStatus
) : BaseResponse {
    override val status: ApiErrorCode
        get() = BaseResponse.StatusHelper.resolveStatus(this)
}
