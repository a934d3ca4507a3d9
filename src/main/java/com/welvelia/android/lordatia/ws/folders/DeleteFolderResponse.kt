/*
 * Gson model for the deleteFolder reply, which carries nothing beyond the status object that
 * BaseResponse requires.
 */
package com.welvelia.android.lordatia.ws.folders

import androidx.annotation.Keep
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import com.google.gson.annotations.SerializedName as c

@Keep
data class DeleteFolderResponse(

    @c("status") override val embeddedStatus: WsEmbeddedStatus

) : BaseResponse
