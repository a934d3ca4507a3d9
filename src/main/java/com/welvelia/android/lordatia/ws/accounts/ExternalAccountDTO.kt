/*
 * Holds one external account record as Gson reads it from JSON, with each property bound to the
 * key of the same name; only id and protocol are declared non-null.
 */
package com.welvelia.android.lordatia.ws.accounts

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class ExternalAccountDTO(
    @field:c("id") val id: Long,
    @field:c("protocol") val protocol: Int,
    @field:c("externalFolder") val externalFolder: String?,
    @field:c("localFolder") val localFolder: String?,
    @field:c("address") val address: String?,
    @field:c("displayName") val displayName: String?,
    @field:c("serverAddress") val serverAddress: String?,
    @field:c("login") val login: String?,
    @field:c("port") val port: Int?,
    @field:c("pollingType") val pollingType: Int?,
    @field:c("leave") val leave: Boolean?,
    @field:c("lastErrorType") val lastErrorType: Int?,
    @field:c("isDedicated") val isDedicated: Boolean?
)
