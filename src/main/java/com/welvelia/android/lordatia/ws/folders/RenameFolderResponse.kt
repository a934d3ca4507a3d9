/*
 * Gson model for the renameFolder reply: the folder's new functional name, which may be null, plus
 * the BaseResponse status.
 */
package com.welvelia.android.lordatia.ws.folders

import androidx.annotation.Keep
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import com.google.gson.annotations.SerializedName as c

@Keep
data class RenameFolderResponse(

    @c("newFolderFunctionnalName") val newFolderFunctionnalName: String?,
    @c("status") override val embeddedStatus: WsEmbeddedStatus

) : BaseResponse
