/*
 * Wraps at most one contact with the embedded status, so a response can carry a status without any
 * contact.
 */
package com.welvelia.android.lordatia.ws.contact

import androidx.annotation.Keep
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import com.google.gson.annotations.SerializedName as c
import app.mail.convert.ApiErrorCode

@Keep
data class ContactResponse(
    @field:c("contact") val contact: ContactDTO?,
    @field:c("status") override val embeddedStatus: WsEmbeddedStatus
) : BaseResponse {
    /**
     * Derived on each read through the shared helper.
     */
    override val status: ApiErrorCode
        get() = BaseResponse.StatusHelper.resolveStatus(this)
}
