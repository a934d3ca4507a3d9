/*
 * Alias preferences reply: a nullable alias list, a quota, and the status read from key "status"
 * to fill BaseResponse's embeddedStatus.
 */
package com.welvelia.android.lordatia.ws.accounts

import androidx.annotation.Keep
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import com.google.gson.annotations.SerializedName as c

@Keep
data class AliasPreferencesResponse(
    @c("aliasList") val aliasList: AliasListResponse?,
    @c("aliasQuota") val aliasQuota: Int,
    @c("status") override val embeddedStatus: WsEmbeddedStatus
) : BaseResponse
