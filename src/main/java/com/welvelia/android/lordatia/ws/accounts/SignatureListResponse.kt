/*
 * Wraps the signature list Gson reads from the JSON key signature.
 */
package com.welvelia.android.lordatia.ws.accounts

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class SignatureListResponse(
    @field:c("signature")
    val signature: List<MailSignatureDTO>
)
