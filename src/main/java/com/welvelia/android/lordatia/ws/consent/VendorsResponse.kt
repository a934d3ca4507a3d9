/*
 * Describes one vendor entry in a consent response, filled by Gson from JSON keys that match the
 * property names, with SerializedName imported as c.
 */
package com.welvelia.android.lordatia.ws.consent

import androidx.annotation.Keep
import com.welvelia.android.lordatia.model.ConsentValue
import com.welvelia.android.lordatia.model.DeviceStorageDisclosure
import com.google.gson.annotations.SerializedName as c

@Keep
data class VendorsResponse(
    @c("id") val id: Int,
    @c("currentValue") val currentValue: ConsentValue?,
    @c("name") val name: String,
    @c("purposes") val purposes: List<Int>,
    @c("legIntPurposes") val legIntPurposes: List<Int>,
    @c("specialPurposes") val specialPurposes: List<Int>,
    @c("features") val features: List<Int>,
    @c("dataDeclaration") val dataDeclaration: List<String>?,
    @c("dataRetention") val dataRetention: List<String>?,
    @c("specialFeatures") val specialFeatures: List<Int>,
    @c("policyUrl") val policyUrl: String?,
    @c("usesNonCookieAccess") val usesNonCookieAccess: Boolean?,
    @c("cookieMaxAgeSeconds") val cookieMaxAgeSeconds: Long?,
    @c("deviceStorageDisclosure") val deviceStorageDisclosure: List<DeviceStorageDisclosure>?,
)
