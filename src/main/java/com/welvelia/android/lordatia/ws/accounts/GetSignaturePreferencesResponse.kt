/*
 * Carries the user's mail signatures and the shared status, which here, unlike in the sibling
 * responses, is declared nullable, so callers must handle its absence.
 */
package com.welvelia.android.lordatia.ws.accounts

import androidx.annotation.Keep
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import com.google.gson.annotations.SerializedName as c

@Keep
data class GetSignaturePreferencesResponse(
    @c("signatureList")
    val signatureList : SignatureListResponse?,
    @c("status")
    override val embeddedStatus: WsEmbeddedStatus?
) : BaseResponse
