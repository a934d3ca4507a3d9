/*
 * Name and value pair read from JSON by Gson; either side may be null.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class PropertyDTO(
  @field:c("name")
  val name: String?,
  @field:c("value")
  val value: String?
)
