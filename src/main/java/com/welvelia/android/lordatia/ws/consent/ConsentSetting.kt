/*
 * Pairs a consent id with a boolean value, unlike ConsentItemResponse's nullable ConsentValue.
 */
package com.welvelia.android.lordatia.ws.consent

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class ConsentSetting(
    @c("idConsent")
    val idConsent: String,
    @c("currentValue")
    val currentValue: Boolean)
