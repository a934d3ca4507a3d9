/*
 * Carries the result of a mark-as operation: updated folder information and per-message operation
 * details, both nullable, plus the status block. The details nest as per-folder entries, each
 * holding per-message outcomes.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import com.welvelia.android.lordatia.ws.folders.FolderListDTO
import com.google.gson.annotations.SerializedName as c

@Keep
data class MarkAsResponse(
    @field:c("folderInfos") val folderInfos: FolderListDTO?,
    @field:c("operationInfos") val operationInfos: MessageOperationInfosDTO?,
    @field:c("status") override val embeddedStatus: WsEmbeddedStatus
) : BaseResponse
