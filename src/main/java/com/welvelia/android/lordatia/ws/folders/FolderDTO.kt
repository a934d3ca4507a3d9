/*
 * Gson model of one folder entry from the server; every field is nullable, so a key absent from
 * the JSON just stays null.
 */
package com.welvelia.android.lordatia.ws.folders

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class FolderDTO(
    @c("name") val name: String?,
    @c("functionalName") val functionalName: String?,
    @c("fatherFunctionalName") val fatherFunctionalName: String?,
    @c("size") val size: Long?,
    @c("extfId") val extfId: Long?,
    @c("totalNbMessage") val totalNbMessage: Int?,
    @c("unreadMessage") val unreadMessage: Int?
)
