/*
 * Singleton address failures, each a Failure with a fixed message key, matchable exhaustively in a
 * when.
 */
package com.welvelia.android.lordatia.model

sealed class AddressError(message: String) : Failure(message) {
    object NameAlreadyUsed : AddressError("nameAlreadyUsed")
    object QuotaExceeded : AddressError("quotaExceeded")
    object InvalidFormat : AddressError("invalidFormat")
    object EmailForbidden : AddressError("emailForbidden")
}
