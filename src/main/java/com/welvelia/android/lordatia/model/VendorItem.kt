/*
 * Describes one vendor as decoded by Gson. Apart from the Int id, every property is nullable, so
 * an absent key leaves it null and readers must check before use. Purposes, features and their
 * special variants are referenced only by integer ids here, not as resolved objects.
 */
package com.welvelia.android.lordatia.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

/**
 * cookieMaxAgeSeconds counts seconds as a Long, and deviceStorageDisclosure holds decoded
 * DeviceStorageDisclosure entries.
 */
@Keep
data class VendorItem(
    @c("id") val id: Int,
    @c("currentValue") val currentValue: ConsentValue?,
    @c("name") val name: String?,
    @c("purposes") val purposes: List<Int>?,
    @c("legIntPurposes") val legIntPurposes: List<Int>?,
    @c("specialPurposes") val specialPurposes: List<Int>?,
    @c("features") val features: List<Int>?,
    @c("dataDeclaration") val dataDeclaration: List<String>?,
    @c("dataRetention") val dataRetention: List<String>?,
    @c("specialFeatures") val specialFeatures: List<Int>?,
    @c("policyUrl") val policyUrl: String?,
    @c("usesNonCookieAccess") val usesNonCookieAccess: Boolean?,
    @c("cookieMaxAgeSeconds") val cookieMaxAgeSeconds: Long?,
    @c("deviceStorageDisclosure") val deviceStorageDisclosure: List<DeviceStorageDisclosure>?
)
