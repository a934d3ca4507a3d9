/*
 * Gson fills this from a JSON object holding a title string and a sections array, with each array
 * element read as a SectionResponse in JSON order.
 */
package com.welvelia.android.lordatia.ws.consent

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName as c

@Keep
@StabilityInferred(parameters = 0)
data class GlobalConsentsResponse(
    @c("title")
    val title: String,
    @c("sections")
    val sections: List<SectionResponse>
)
