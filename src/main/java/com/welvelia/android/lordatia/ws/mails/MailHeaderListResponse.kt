/*
 * Models the mail service reply that lists mail headers for a folder, with total and unread counts
 * overall and for that folder, plus the status block that BaseResponse requires.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import com.google.gson.annotations.SerializedName as c

/**
 * Keep stops code shrinking from renaming fields that Gson matches by the aliased key names.
 */
@Keep
data class MailHeaderListResponse(
    @field:c("folder") val folder: String?,
    @field:c("nbMails") val nbMails: Int?,
    @field:c("nbUnreadMessage") val nbUnreadMessage: Int?,
    @field:c("nbMailsInFolder") val nbMailsInFolder: Int?,
    @field:c("nbUnreadInFolder") val nbUnreadInFolder: Int?,
    @field:c("size") val size: Long?,
    @field:c("mailHeader") val mailHeader: List<MailHeaderDTO>?,
    @field:c("sortBy") val sortBy: Long?,
    @field:c("status") override val embeddedStatus: WsEmbeddedStatus
) : BaseResponse
