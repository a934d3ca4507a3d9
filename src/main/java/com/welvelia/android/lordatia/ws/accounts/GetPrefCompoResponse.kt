/*
 * Carries composition preferences, meaning the sender address list and typed preference groups,
 * along with the status that BaseResponse requires.
 */
package com.welvelia.android.lordatia.ws.accounts

import androidx.annotation.Keep
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import com.google.gson.annotations.SerializedName as c

/**
 * Keep stops the shrinker from renaming fields that Gson reads by reflection.
 */
@Keep
data class GetPrefCompoResponse(
    @c("fromList")
    val fromList: FromAddressListResponse?,
    @c("preferences")
    val preferences: List<PreferencesListResponse>?,
    @c("status")
    override val embeddedStatus: WsEmbeddedStatus
):BaseResponse
