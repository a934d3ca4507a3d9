package com.welvelia.android.lordatia.ws.consent

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import n7.c

@Keep
@StabilityInferred(parameters = 0)
data class GlobalConsentsResponse(
    @c("title")
    val title: String,
    @c("sections")
    val sections: List<SectionResponse>
)
