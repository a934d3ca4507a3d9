/*
 * Gson-mapped reply to a mail move: updated folder list, a new id, optional operation details and
 * the status exposed as BaseResponse's embeddedStatus; @Keep stops shrinking from removing the
 * fields Gson reads by reflection.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import com.welvelia.android.lordatia.ws.folders.FolderListDTO
import com.google.gson.annotations.SerializedName as c

@Keep
data class MoveMailsResponse(
  @field:c("folderInfos")
  val folderInfos: FolderListDTO?,
  @field:c("newId")
  val newId: String,
  @field:c("operationInfos")
  val operationInfos: MessageOperationInfosDTO?,
  @field:c("status")
  override val embeddedStatus: WsEmbeddedStatus
) : BaseResponse
