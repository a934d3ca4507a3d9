/*
 * Pairs global consent settings with vendor settings under the JSON keys globalConsents and
 * vendorsConsents, keeping each list in the order given.
 */
package com.welvelia.android.lordatia.ws.consent

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName as c

@Keep
@StabilityInferred(parameters = 0)
data class SetConsentDTO(
    @c("globalConsents")
    val globalConsents: List<ConsentSetting>,
    @c("vendorsConsents")
    val vendorsConsents: List<VendorSetting>
)
