/*
 * Describes one mail signature in plain text and HTML forms; signDefault marks the default one,
 * and every field is nullable.
 */
package com.welvelia.android.lordatia.ws.accounts

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class MailSignatureDTO(
    @c("signId")
    val signId: Int?,
    @c("signName")
    val signName: String?,
    @c("signPlainText")
    val signPlainText: String?,
    @c("signHtml")
    val signHtml: String?,
    @c("signDefault")
    val signDefault: Boolean?
)
