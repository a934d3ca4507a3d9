package com.welvelia.android.lordatia.ws.accounts

import androidx.annotation.Keep
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import n7.c

/**
 * Unlike the other BaseResponse types here, even embeddedStatus is nullable, so null-check it too.
 */
@Keep
data class GetSignaturePreferencesResponse(
    @c("signatureList")
    val signatureList : SignatureListResponse?,
    @c("status")
    override val embeddedStatus: WsEmbeddedStatus?
) : BaseResponse
