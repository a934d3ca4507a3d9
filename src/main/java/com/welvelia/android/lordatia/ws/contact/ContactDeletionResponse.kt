/*
 * Holds a contact deletion result: the deleted and not-deleted contacts as raw strings, plus the
 * embedded status from which the status property is derived.
 */
package com.welvelia.android.lordatia.ws.contact

import androidx.annotation.Keep
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import com.google.gson.annotations.SerializedName as c
import app.mail.convert.ApiErrorCode

@Keep
data class ContactDeletionResponse(
    @field:c("deletedContacts") val deletedContacts: String?,
    @field:c("notDeletedContacts") val notDeletedContacts: String?,
    @field:c("status") override val embeddedStatus: WsEmbeddedStatus
) : BaseResponse {
    /**
     * Recomputed on each read through the shared helper.
     */
    override val status: ApiErrorCode
        get() = BaseResponse.StatusHelper.resolveStatus(this)
}
