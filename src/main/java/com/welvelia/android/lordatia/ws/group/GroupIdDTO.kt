/*
 * Two-part group key; if Gson finds either JSON key missing, that Long stays 0 rather than null.
 */
package com.welvelia.android.lordatia.ws.group

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GroupIdDTO(
    @SerializedName("idAB")
    val idAB: Long,

    @SerializedName("idGroup")
    val idGroup: Long
)
