/*
 * Groups the per-message outcomes of an operation within one folder.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class MessageDTO(
    @field:c("msg") val msg: List<MessageDetailsDTO>
)
