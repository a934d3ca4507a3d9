/*
 * Body returned by getConsentInfoAndParameters, bundling an expiry flag, the introduction, global
 * and vendor consent sections, and the string read from JSON key IABTCF_TCString.
 */
package com.welvelia.android.lordatia.ws.consent

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class ConsentResponse(
    @c("consentsExpired")
    val consentsExpired: Boolean,
    @c("introduction")
    val introduction: IntroductionResponse,
    @c("globalConsents")
    val globalConsents: GlobalConsentsResponse,
    @c("vendorsConsents")
    val vendorsConsents: VendorsConsentsResponse,
    @c("IABTCF_TCString")
    val IABTCF_TCString: String)
