/*
 * Gson model of a vendor consent listing. Every field is nullable because absent JSON keys stay
 * null, and the maps take JSON object keys parsed as Int.
 */
package com.welvelia.android.lordatia.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class VendorsConsents(
    @c("title") val title: String?,
    @c("description") val description: String?,
    @c("vendors") val vendors: List<VendorItem>?,
    @c("purposes") val purposes: Map<Int, String>?,
    @c("specialPurposes") val specialPurposes: Map<Int, String>?,
    @c("features") val features: Map<Int, String>?,
    @c("specialFeatures") val specialFeatures: Map<Int, String>?
)
