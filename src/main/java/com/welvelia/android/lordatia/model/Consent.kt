package com.welvelia.android.lordatia.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

/**
 * The consent state of the account: whether it must be asked again, and the three screens' data.
 * Every block may be absent.
 */
@Keep
data class Consent(
    @c("consentsExpired") val consentsExpired: Boolean,
    @c("introduction") val introduction: Introduction?,
    @c("globalConsents") val globalConsents: GlobalConsents?,
    @c("vendorsConsents") val vendorsConsents: VendorsConsents?,
    @c("IABTCF_TCString") val IABTCF_TCString: String?
)
