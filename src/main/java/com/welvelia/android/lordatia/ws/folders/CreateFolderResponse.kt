/*
 * Gson model for the createFolder reply: the returned folder string plus the status object that
 * BaseResponse requires.
 */
package com.welvelia.android.lordatia.ws.folders

import androidx.annotation.Keep
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import com.google.gson.annotations.SerializedName as c

@Keep
data class CreateFolderResponse(

    @c("folder") val folder: String?,

    @c("status") override val embeddedStatus: WsEmbeddedStatus

) : BaseResponse
