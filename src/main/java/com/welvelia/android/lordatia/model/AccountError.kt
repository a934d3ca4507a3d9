/*
 * Lists the account failures as singleton Failure values, each with a fixed message key string, so
 * callers can match them exhaustively with when.
 */
package com.welvelia.android.lordatia.model

sealed class AccountError(message: String) : Failure(message) {
    object TooManyAccounts : AccountError("moreThan5")
    object AccountAlreadyCreated : AccountError("alreadyCreated")
    object UnknownAccount : AccountError("unknownAccount")
    object BadAuthentication : AccountError("badAuthentication")
    object ServerUnknownAccount : AccountError("serverUnknown")
    object AccountUnavailable : AccountError("accountUnavailable")
}
