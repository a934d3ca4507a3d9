/*
 * Reports one message's outcome: its uid, an ApiErrorCode status and a newUid that may be null.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import app.mail.convert.ApiErrorCode
import com.google.gson.annotations.SerializedName as c

@Keep
data class MessageDetailsDTO(
    @field:c("uid") val uid: String,
    @field:c("status") val status: ApiErrorCode,
    @field:c("newUid") val newUid: String?,
)
