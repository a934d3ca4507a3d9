// Stand-in for the maker's CAS/ASC SDK (not served): the decoded error answer of a CAS or ASC request,
// carried by DataError.Detailed.
package com.dalrera.android.services.authent.ws.asc

import auth.AuthErrorType

data class AscWsError(
    val authErrorType: AuthErrorType = AuthErrorType.OTHER_AUTH_ERROR,
    val ascErrorType: AscErrorType = AscErrorType.UNKNOWN,
    val description: String? = null
)
