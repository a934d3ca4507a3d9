/*
 * One entry in a status block's details list: a numeric code and description.
 */
package com.welvelia.android.lordatia.ws.commons

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class WsEmbeddedStatusDetails(@c("code") var code: Int,
                                   @c("description") var description: String)
