/*
 * Wraps the external account list, read from the singular JSON key externalAccount.
 */
package com.welvelia.android.lordatia.ws.accounts

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class GetExternalAccountListResponse(
    @c("externalAccount")
    val externalAccountList: List<ExternalAccountDTO>
)
