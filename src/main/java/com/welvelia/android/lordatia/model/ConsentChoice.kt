package com.welvelia.android.lordatia.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

/**
 * The answer given to one consent item, as sent back to the server.
 */
@Keep
data class ConsentChoice(
    @c("idConsent") val idConsent: String,
    @c("currentValue") var currentValue: ConsentValue
)
