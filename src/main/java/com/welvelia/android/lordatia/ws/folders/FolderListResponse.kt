/*
 * Gson model for the getFolderList reply: folders arrive in four separately keyed, nullable lists
 * plus a separator string, next to the BaseResponse status.
 */
package com.welvelia.android.lordatia.ws.folders

import androidx.annotation.Keep
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import com.google.gson.annotations.SerializedName as c

/**
 * A group missing from the JSON leaves its list null rather than empty, so callers must check each
 * list.
 */
@Keep
data class FolderListResponse(

    @c("folderSystem") val folderSystem: List<FolderDTO>?,
    @c("folderUser") val folderUser: List<FolderDTO>?,
    @c("folderDedicated") val folderDedicated: List<FolderDTO>?,
    @c("folderVirtual") val folderVirtual: List<FolderDTO>?,
    @c("folderSeparator") val folderSeparator: String?,

    @c("status") override val embeddedStatus: WsEmbeddedStatus

) : BaseResponse
