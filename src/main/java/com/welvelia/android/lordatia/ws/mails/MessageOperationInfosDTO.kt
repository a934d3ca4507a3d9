/*
 * Top level of an operation report: a list of per-folder message outcomes.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class MessageOperationInfosDTO(
    @field:c("msgsInfos") val msgsInfos: List<MessageInfosDTO>
)
