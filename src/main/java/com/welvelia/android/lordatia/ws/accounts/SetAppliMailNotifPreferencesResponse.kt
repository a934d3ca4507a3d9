/*
 * Holds the notification filter update reply: only the status object, which Gson reads from the
 * JSON key status.
 */
package com.welvelia.android.lordatia.ws.accounts

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus

@Keep
data class SetAppliMailNotifPreferencesResponse(
    @field:c("status")
    override val embeddedStatus: WsEmbeddedStatus
) : BaseResponse
