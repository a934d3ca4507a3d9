/*
 * Reads one string from the JSON key IABTCF_TCString into tCString, because the annotation, not
 * the property name, fixes that key.
 */
package com.welvelia.android.lordatia.ws.consent

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName as c

@Keep
@StabilityInferred(parameters = 0)
data class SetConsentResponse(
    @c("IABTCF_TCString")
    val tCString: String
)
