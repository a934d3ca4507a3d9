/*
 * Gson model of a spam or phishing report reply: how many mails were to be signalled and how many
 * were sent successfully, the new id, the destination folder's functional name, optional operation
 * details and the status.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import com.google.gson.annotations.SerializedName as c

@Keep
data class SpamOrPhishingResponse(
  @field:c("totalMailToSignal")
  val totalMailToSignal: Long,
  @field:c("totalMailSendToVadeRetroSuccess")
  val totalMailSendToVadeRetroSuccess: Long,
  @field:c("newId")
  val newId: String,
  @field:c("folderDestFunctionalName")
  val folderDestFunctionalName: String,
  @field:c("operationInfos")
  val operationInfos: MessageOperationInfosDTO?,
  @field:c("status")
  override val embeddedStatus: WsEmbeddedStatus
) : BaseResponse
