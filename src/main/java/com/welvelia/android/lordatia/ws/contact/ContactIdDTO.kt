/*
 * Composite contact key pairing idAB with idContact, both required longs.
 */
package com.welvelia.android.lordatia.ws.contact

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class ContactIdDTO(
    @field:c("idAB") val idAB: Long,
    @field:c("idContact") val idContact: Long
)
