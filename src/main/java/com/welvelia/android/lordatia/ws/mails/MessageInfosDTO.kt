/*
 * Pairs a folder name with the outcomes of the messages in it.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class MessageInfosDTO(
    @field:c("folder") val folder: String,
    @field:c("msgList") val msgList: MessageDTO
)
