/*
 * Holds one name and value preference pair, both strings, as an entry in
 * PreferencesListResponse.preference.
 */
package com.welvelia.android.lordatia.ws.accounts

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class PreferenceDTO(
    @c("name")
    val name: String,
    @c("value")
    val value: String
)
