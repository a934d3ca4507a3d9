/*
 * Bundles the global and per-vendor consent choices, declared non-null, under the JSON keys
 * globalConsents and vendorsConsents.
 */
package com.welvelia.android.lordatia.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class SetConsent(
    @c("globalConsents") val globalConsents: List<ConsentChoice>,
    @c("vendorsConsents") val vendorsConsents: List<VendorChoice>
)
