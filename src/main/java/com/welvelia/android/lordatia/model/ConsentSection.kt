package com.welvelia.android.lordatia.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

/**
 * A titled group of consent items on the globals screen.
 */
@Keep
data class ConsentSection(
    @c("title") val title: String?,
    @c("description") val description: String?,
    @c("consents") val consents: List<ConsentItem>?
)
