package com.welvelia.android.lordatia.ws.commons

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

/**
 * Status block embedded in a web service response payload:
 * a numeric code, its mnemonic and optional details.
 */
@Keep
data class WsEmbeddedStatus(@c("code") var code: Int,
                            @c("mnemo") var mnemo: String,
                            @c("details") var details: List<WsEmbeddedStatusDetails>?)
