package com.welvelia.android.lordatia.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

/**
 * One element a vendor stores on the device. Every field may be absent; maxAgeSeconds counts
 * seconds and purposes holds purpose ids.
 */
@Keep
data class DeviceStorageDisclosure(
    @c("identifier") val identifier: String?,
    @c("type") val type: String?,
    @c("maxAgeSeconds") val maxAgeSeconds: Long?,
    @c("domain") val domain: String?,
    @c("purposes") val purposes: List<Int>?
)
