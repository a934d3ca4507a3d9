/*
 * Maps the JSON reply to a mail deletion: trash folder uid, refreshed folder list and operation
 * details, each null when absent.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import com.welvelia.android.lordatia.ws.folders.FolderListDTO

/**
 * Key status fills embeddedStatus, which BaseResponse requires and which is the only non-nullable
 * field.
 */
@Keep
data class DeletedMailsResponse(
    @SerializedName("trashUid") val trashUid: String?,
    @SerializedName("folderInfos") val folderInfos: FolderListDTO?,
    @SerializedName("operationInfos") val operationInfos: MessageOperationInfosDTO?,
    @SerializedName("status") override val embeddedStatus: WsEmbeddedStatus
) : BaseResponse
