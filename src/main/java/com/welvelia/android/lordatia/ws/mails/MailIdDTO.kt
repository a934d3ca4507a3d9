package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import n7.c

/**
 * Both fields are non-null; a message id always comes paired with its folder.
 */
@Keep
data class MailIdDTO(
    @field:c("folder") val folder: String,
    @field:c("msgId") val msgId: Long,
)
