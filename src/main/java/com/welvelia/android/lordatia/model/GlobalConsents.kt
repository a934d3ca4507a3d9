/*
 * Gson-mapped consent screen content: an optional title and optional list of sections, kept from
 * shrinking.
 */
package com.welvelia.android.lordatia.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class GlobalConsents(
    @c("title") val title: String?,
    @c("sections") val sections: List<ConsentSection>?
)
