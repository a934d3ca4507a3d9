package authentication.api

import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import authentication.network.NetworkException
import com.dalrera.android.services.account.api.data.BaseAccount
import com.dalrera.android.services.account.api.data.BaseToken

/**
 * getToken and loginWithPassword must run on a worker thread. removeToken may be called from any
 * thread.
 */
interface TokenService {

    /**
     * Interface to implement to be noticed of token updates
     */
    interface TokenServiceListener {

        /**
         * The token of the given account id has been removed
         */
        fun onTokenRemoved(accountId: String)

        /**
         * The token of the given account id has been refreshed
         */
        fun onTokenRefreshed(accountId: String,token: String)

        /**
         * Called with the account id and the failure, in place of a token.
         */
        fun onError(accountId: String,error: Exception)

    }

    @WorkerThread
    @Throws(
            TokenProvider.GetTokenBadCredentialsException::class,
            TokenProvider.GetTokenBadCountryException::class,
            TokenProvider.GetTokenAccountLockedException::class,
            TokenProvider.GetTokenOthersException::class,
            AccountService.AccountException::class,
            AccountService.PasswordResetException::class,
            NetworkException::class,
            TokenProvider.GetTokenGenericException::class,
            TokenProvider.GetTokenUnknownException::class,
            TokenProvider.GetTokenF5Exception::class
    )
    /**
     * Besides the token errors that loginWithPassword declares, this also declares
     * AccountException and PasswordResetException, so callers need handlers for both kinds.
     */
    fun getToken(account: BaseAccount): BaseToken

    /**
     * Sets a listener
     */
    fun setListener(listener: TokenServiceListener)

    /**
     * Removes the token of the given [.accountId]
     */
    @AnyThread
    fun removeToken(accountId: String)

    /**
     * Get a jeton for a login/password  of the user. These token will be register for usage within [TokenService.getToken]
     *
     * @param login The account's login
     * @param password If null we will try to use the credentials of the existing account
     * @return the token
     */
    @WorkerThread
    @Throws(
            TokenProvider.GetTokenBadCredentialsException::class,
            TokenProvider.GetTokenAccountLockedException::class,
            TokenProvider.GetTokenOthersException::class,
            NetworkException::class,
            TokenProvider.GetTokenBadCountryException::class,
            TokenProvider.GetTokenGenericException::class,
            TokenProvider.GetTokenUnknownException::class,
            TokenProvider.GetTokenF5Exception::class
    )
    /**
     * Unlike getToken, this declares no account or password-reset exceptions.
     */
    fun loginWithPassword(
            login: String,
            password: String
    ): BaseToken

}
