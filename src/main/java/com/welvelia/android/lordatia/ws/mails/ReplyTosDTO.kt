/*
 * Wraps the JSON "replyTos" list so that AddressListFromDTO code can read it through
 * getAdressListFromWs.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class ReplyTosDTO(
  @field:c("replyTos")
  val replyTos: List<String>?
) : AddressListFromDTO() {

  override fun getAdressListFromWs(): List<String>? {
    return replyTos
  }
}
