/*
 * The JSON nests two mailTypesToBlock keys, and this inner object holds the list of type strings.
 */
package com.welvelia.android.lordatia.ws.accounts

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class MailTypesToBlock(
    @c("mailTypesToBlock")
    val mailTypesToBlock: List<String>    )
