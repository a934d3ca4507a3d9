/*
 * Gson-mapped attachment metadata: name, link, size, MIME type and rank, every field nullable,
 * with rank arriving as a string rather than a number.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as ErrorCode

@Keep
data class AttachmentDTO(
    @ErrorCode("attachmentName") val attachmentName: String?,
    @ErrorCode("attachmentLink") val attachmentLink: String?,
    @ErrorCode("attachmentSize") val attachmentSize: Long?,
    @ErrorCode("mimeType") val mimeType: String?,
    @ErrorCode("rank") val rank: String?
)
