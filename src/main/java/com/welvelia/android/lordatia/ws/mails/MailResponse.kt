/*
 * Wraps a single MailDTO from the web service, which may be null, alongside the status block every
 * BaseResponse exposes.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import com.google.gson.annotations.SerializedName as c

@Keep
data class MailResponse(
    @field:c("mail") val mail: MailDTO?,
    @field:c("status") override val embeddedStatus: WsEmbeddedStatus
) : BaseResponse
