/*
 * Maps one contact from web service JSON, binding each field by its SerializedName key, so the
 * wire names firstName and surname land in firstname and lastname.
 */
package com.welvelia.android.lordatia.ws.contact

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

/**
 * Only id is declared non-null; every other field may arrive as null.
 */
@Keep
data class ContactDTO(
    @field:c("id") val id: ContactIdDTO,
    @field:c("firstName") val firstname: String?,
    @field:c("surname") val lastname: String?,
    @field:c("email1") val email1: String?,
    @field:c("email2") val email2: String?,
    @field:c("workEmail1") val workEmail1: String?,
    @field:c("workEmail2") val workEmail2: String?,
    @field:c("emailPref") val emailPref: Int?,
    @field:c("company") val company: String?,
    @field:c("function") val function: String?,
    @field:c("photo") val photo: String?,
    @field:c("groups") val groups: String?,
    @field:c("isGroup") val isGroup: String?
)
