/*
 * Gson-mapped introduction text, where the title, description and cookie policy URL may each be
 * null when absent.
 */
package com.welvelia.android.lordatia.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class Introduction(
    @c("title") val title: String?,
    @c("description") val description: String?,
    @c("cookies_policy_url") val cookies_policy_url: String?
)
