/*
 * Declares a worker-thread call that exchanges a login and password for a token string. Each kind
 * of refusal has its own exception type, so callers can branch on the cause. The provider also
 * exposes a read-only clientId.
 */
package authentication.api

import androidx.annotation.WorkerThread
import authentication.network.NetworkException

interface TokenProvider {


    /**
     * The message-carrying failures are data classes, so two of the same type with the same
     * message compare equal.
     */
    data class GetTokenBadCredentialsException(val msg: String?) : Exception(msg)

    data class GetTokenBadCountryException(val msg: String?) : Exception(msg)

    data class GetTokenAccountLockedException(val msg: String?) : Exception(msg)

    data class GetTokenF5Exception(val msg: String?) : Exception(msg)

    data class GetTokenOthersException(val msg: String?) : Exception(msg)

    /**
     * The generic and unknown failures carry neither a message nor a cause.
     */
    class GetTokenGenericException : Exception()

    class GetTokenUnknownException : Exception()

    @WorkerThread
    @Throws(
            GetTokenOthersException::class,
            GetTokenAccountLockedException::class,
            GetTokenBadCredentialsException::class,
            NetworkException::class,
            GetTokenBadCountryException::class,
            GetTokenGenericException::class,
            GetTokenUnknownException::class,
            GetTokenF5Exception::class
    )
    /**
     * Besides the token-specific failures, this may also throw NetworkException.
     */
    fun fetchToken(
            login : String,
            password : String
    ): String

    val clientId: String

}
