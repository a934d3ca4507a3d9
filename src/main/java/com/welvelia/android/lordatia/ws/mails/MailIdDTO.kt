/*
 * Identifies one message by its folder name and numeric message id.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class MailIdDTO(
    @field:c("folder") val folder: String,
    @field:c("msgId") val msgId: Long,
)
