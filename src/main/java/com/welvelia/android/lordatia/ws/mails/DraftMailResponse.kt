/*
 * Maps the JSON reply for a draft mail to the draft's id, refreshed folder list and operation
 * details, each nullable.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import com.welvelia.android.lordatia.ws.folders.FolderListDTO

@Keep
data class DraftMailResponse(
    @SerializedName("folderInfos") val folderInfos: FolderListDTO?,
    @SerializedName("id") val id: MailIdDTO?,
    @SerializedName("operationInfos") val operationInfos: MessageOperationInfosDTO?,
    @SerializedName("status") override val embeddedStatus: WsEmbeddedStatus
) : BaseResponse
