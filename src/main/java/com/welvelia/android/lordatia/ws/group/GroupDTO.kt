/*
 * Gson model for one group entry: a required composite GroupIdDTO key plus display fields that
 * stay nullable because the JSON may omit them.
 */
package com.welvelia.android.lordatia.ws.group

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GroupDTO(
    @SerializedName("id")
    val id: GroupIdDTO,
    @SerializedName("displayName")
    val displayName: String?,
    @SerializedName("nbContact")
    val nbContact: Int?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("isGroup")
    val isGroup: Boolean?
)
