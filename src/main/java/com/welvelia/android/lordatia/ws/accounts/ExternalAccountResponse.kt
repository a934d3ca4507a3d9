/*
 * Top-level reply that bundles the sender-address list and the external account list; fromList may
 * be null, and the JSON key "status" fills the embeddedStatus that BaseResponse requires.
 */
package com.welvelia.android.lordatia.ws.accounts

import androidx.annotation.Keep
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import com.google.gson.annotations.SerializedName as c

@Keep
data class ExternalAccountResponse(
    @field:c("fromList") val fromList: FromAddressListResponse?,
    @field:c("externalAccountList") val externalAccountList: GetExternalAccountListResponse,
    @field:c("status") override val embeddedStatus: WsEmbeddedStatus
) : BaseResponse
