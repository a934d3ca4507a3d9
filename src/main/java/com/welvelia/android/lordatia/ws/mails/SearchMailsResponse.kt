/*
 * Gson model of a mail search reply: mail and unread counts, the matching headers and a sort code,
 * each of which may be absent, plus the shared embedded status.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import com.google.gson.annotations.SerializedName as c

@Keep
data class SearchMailsResponse(
  @field:c("nbMails")
  val nbMails: Long?,
  @field:c("nbUnreadMessage")
  val nbUnreadMessage: Long?,
  @field:c("mailHeader")
  val mailHeader: List<MailHeaderDTO>?,
  @field:c("sortBy")
  val sortBy: Long?,
  @field:c("status")
  override val embeddedStatus: WsEmbeddedStatus
) : BaseResponse
