/*
 * Describes one sender address from the "from" array of FromAddressListResponse; display name and
 * email are declared non-null, and the remaining fields are optional.
 */
package com.welvelia.android.lordatia.ws.accounts

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

/**
 * fromId and the other BrokenJson-typed fields are parsed through those types rather than as plain
 * Int, Long or String.
 */
@Keep
data class FromAddressDTO(
    @field:c("fromDisplayName") val fromDisplayName: String,
    @field:c("fromEmail") val fromEmail: String,
    @field:c("fromType") val fromType: Int?,
    @field:c("fromStatus") val fromStatus: Int?,
    @field:c("fromDefault") val fromDefault: Int?,
    @field:c("fromId") val fromId: BrokenJsonInt?,
    @field:c("fromAliasType") val fromAliasType: BrokenJsonInt?,
    @field:c("fromExtType") val fromExtType: BrokenJsonInt?,
    @field:c("fromDate") val fromDate: BrokenJsonLong?,
    @field:c("fromExtFId") val fromExtFId: BrokenJsonInt?,
    @field:c("fromRandomKey") val fromRandomKey: BrokenJsonString?,
    @field:c("fromSendOnly") val fromSendOnly: BrokenJsonInt?
)
