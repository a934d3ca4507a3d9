/*
 * Groups name and value preferences under a type string; GetPrefCompoResponse carries a list of
 * these groups.
 */
package com.welvelia.android.lordatia.ws.accounts

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class PreferencesListResponse(
    @c("type")
    val type: String,
    @c("preference")
    val preference: List<PreferenceDTO>
)
