/*
 * One vendor's consent choice keyed by numeric id; currentValue can be changed in place.
 */
package com.welvelia.android.lordatia.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class VendorChoice(
    @c("id") val id: Int,
    @c("currentValue") var currentValue: ConsentValue
)
