package com.welvelia.android.lordatia.ws.accounts

import androidx.annotation.Keep
import n7.c

/**
 * Unlike its neighbours, this does not implement BaseResponse, so it carries no status.
 */
@Keep
data class GetExternalAccountListResponse(
    @c("externalAccount")
    val externalAccountList: List<ExternalAccountDTO>
)
