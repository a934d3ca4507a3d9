package com.welvelia.android.lordatia.ws.accounts

import androidx.annotation.Keep
import n7.c

/**
 * Every field, including signId and signDefault, is nullable, so check each one before use.
 */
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
