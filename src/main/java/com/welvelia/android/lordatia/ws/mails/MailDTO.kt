/*
 * Holds one mail as Gson reads it from JSON: a header, optional properties and attachments, next
 * and previous values with their folders, message text and a phishing flag.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class MailDTO(
    @field:c("header") val header: FullMailHeaderDTO,
    @field:c("headerProperty") val headerProperty: List<PropertyDTO>?,
    @field:c("attachment") val attachment: List<AttachmentDTO>?,
    @field:c("next") val next: Int?,
    @field:c("nextFolder") val nextFolder: String?,
    @field:c("previous") val previous: Int?,
    @field:c("previousFolder") val previousFolder: String?,
    @field:c("message") val message: String?,
    @field:c("isPhishing") val isPhishing: Boolean?,
    @field:c("allPjColonneLink") val allPjColonneLink: String?
)
