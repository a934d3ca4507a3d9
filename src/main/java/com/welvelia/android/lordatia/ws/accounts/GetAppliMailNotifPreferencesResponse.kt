/*
 * Holds the server's mail notification settings and the shared status; Gson fills it by
 * reflection, matching each JSON key named in c.
 */
package com.welvelia.android.lordatia.ws.accounts

import androidx.annotation.Keep
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import com.google.gson.annotations.SerializedName as c

/**
 * Each setting is nullable, so a key missing from the JSON reads as null, not false.
 */
@Keep
data class GetAppliMailNotifPreferencesResponse (
    @c("previewActive")
    val previewActive: Boolean?,
    @c("status")
    override val embeddedStatus: WsEmbeddedStatus,
    @c("active")
    val active: Boolean?,
    @c("mailTypesToBlock")
    val mailTypesToBlock: MailTypesToBlock?,
    @c("allDays")
    val allDays: Boolean?,
    @c("allHours")
    val allHours: Boolean?
) : BaseResponse
