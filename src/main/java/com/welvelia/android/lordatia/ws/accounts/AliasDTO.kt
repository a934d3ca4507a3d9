/*
 * Alias record that Gson maps from JSON keys of the same names through SerializedName, imported as
 * c; @Keep stops shrinking from removing it.
 */
package com.welvelia.android.lordatia.ws.accounts

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class AliasDTO(
    @c("aliasDefault") val aliasDefault: Boolean,
    @c("aliasEmail") val aliasEmail: String,
    @c("aliasId") val aliasId: Int,
    @c("aliasName") val aliasName: String,
    @c("aliasType") val aliasType: Int,
    @c("dedicatedFolderName") val dedicatedFolderName: String,
    @c("isDedicated") val isDedicated: Boolean
)
