/*
 * Gson model of a send-mail reply: the outbox uid, the sent, unsent and invalid addresses as
 * single strings, optional folder info and the status.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import com.welvelia.android.lordatia.ws.folders.FolderListDTO
import com.google.gson.annotations.SerializedName as c

@Keep
data class SendMailResponse(
  @field:c("uidInOutbox")
  val uidInOutbox: Long,
  @field:c("sentAddress")
  val sentAddresses: String,
  @field:c("unsentAddress")
  val unsentAddress: String,
  @field:c("invalidAddress")
  val invalidAddress: String,
  @field:c("folderInfos")
  val folderInfo: FolderListDTO?,
  @field:c("status")
  override val embeddedStatus: WsEmbeddedStatus
) : BaseResponse
