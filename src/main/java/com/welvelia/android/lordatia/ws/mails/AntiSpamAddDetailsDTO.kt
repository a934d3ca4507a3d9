/*
 * Gson-mapped result for one address in an anti-spam add: the address and its own status, both
 * nullable.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import com.google.gson.annotations.SerializedName as ErrorCode

@Keep
data class AntiSpamAddDetailsDTO(
    @ErrorCode("mailAddress") val mailAddress: String?,
    @ErrorCode("status") val status: WsEmbeddedStatus?
)
