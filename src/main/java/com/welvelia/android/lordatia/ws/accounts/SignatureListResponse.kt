package com.welvelia.android.lordatia.ws.accounts

import androidx.annotation.Keep

@Keep
data class SignatureListResponse(
    @field:n7.c("signature")
    val signature: List<MailSignatureDTO>
)
