/*
 * One vendor's choice, made of an integer id and its current boolean value, mapped to the keys id
 * and currentValue.
 */
package com.welvelia.android.lordatia.ws.consent

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName as c

@Keep
@StabilityInferred(parameters = 0)
data class VendorSetting(
    @c("id")
    val id: Int,
    @c("currentValue")
    val currentValue: Boolean
)
