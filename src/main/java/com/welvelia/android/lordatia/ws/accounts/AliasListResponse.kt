/*
 * Wraps the alias records found under the JSON key "alias".
 */
package com.welvelia.android.lordatia.ws.accounts

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class AliasListResponse(
    @c("alias") val alias: List<AliasDTO>
)
