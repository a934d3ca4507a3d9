/*
 * Gson-mapped reply to deleting an attachment, carrying only the status from the status key as
 * BaseResponse's embeddedStatus.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import com.google.gson.annotations.SerializedName as ErrorCode

@Keep
data class DeleteAttachmentResponse(
        @ErrorCode("status") override val embeddedStatus: WsEmbeddedStatus
): BaseResponse
