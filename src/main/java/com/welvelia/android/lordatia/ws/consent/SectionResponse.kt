/*
 * One section of the global consents payload, read by Gson, where the consents array becomes
 * ConsentItemResponse elements in the same order.
 */
package com.welvelia.android.lordatia.ws.consent

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName as c

@Keep
@StabilityInferred(parameters = 0)
data class SectionResponse(
    @c("title")
    val title: String,
    @c("description")
    val description: String,
    @c("consents")
    val consents: List<ConsentItemResponse>
)
