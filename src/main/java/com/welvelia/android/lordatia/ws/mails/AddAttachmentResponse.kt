/*
 * Gson-mapped reply to adding an attachment: the attachment, which may be null, plus the status
 * BaseResponse requires, read from the status key.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import com.google.gson.annotations.SerializedName as ErrorCode

@Keep
data class AddAttachmentResponse(
    @ErrorCode("attachment") val attachment: AttachmentDTO?,
    @ErrorCode("status") override val embeddedStatus: WsEmbeddedStatus
): BaseResponse
