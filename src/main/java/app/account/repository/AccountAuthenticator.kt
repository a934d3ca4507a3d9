/*
 * Obtains access tokens for stored accounts from a TokenProvider and reports each attempt to an
 * optional listener. getToken gets a password from the account service and passes it to
 * loginWithPassword. It removes the local account when the fetch fails with bad credentials, an
 * unknown error or a locked account. loginWithPassword is where the provider is called and where
 * the listener is told of removal, error or refresh.
 */
package app.account.repository

import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import org.slf4j.LoggerFactory
import authentication.network.NetworkException
import authentication.api.AccountService
import authentication.api.TokenProvider
import authentication.api.TokenService
import com.dalrera.android.services.account.api.data.BaseAccount
import com.dalrera.android.services.account.api.data.BaseToken

class AccountAuthenticator @AnyThread constructor(
    private val tokenProvider: TokenProvider,
    private val accountManagerWrapper: AccountService
) : TokenService {

    companion object {
        private val log = LoggerFactory.getLogger(AccountAuthenticator::class.java)
    }

    /**
     * Set by setListener. While it is null, loginWithPassword runs without sending any
     * notifications.
     */
    private var listener: TokenService.TokenServiceListener? = null

    @WorkerThread
    @Throws(
        TokenProvider.GetTokenBadCredentialsException::class,
        TokenProvider.GetTokenBadCountryException::class,
        TokenProvider.GetTokenAccountLockedException::class,
        TokenProvider.GetTokenOthersException::class,
        AccountService.AccountException::class,
        AccountService.PasswordResetException::class,
        NetworkException::class,
        TokenProvider.GetTokenUnknownException::class,
        TokenProvider.GetTokenGenericException::class,
        TokenProvider.GetTokenF5Exception::class
    )
    /**
     * Every exception is rethrown unchanged. Only the three caught types delete the account first;
     * others, such as NetworkException, leave it in place. A failure in resetPassword propagates
     * before any login is tried.
     */
    override fun getToken(account: BaseAccount): BaseToken {
        val password = accountManagerWrapper.resetPassword(account)

        try {
            return loginWithPassword(account.login, password)
        } catch (e: TokenProvider.GetTokenBadCredentialsException) {
            accountManagerWrapper.removeAccount(account)
            throw e
        } catch (e: TokenProvider.GetTokenUnknownException) {
            accountManagerWrapper.removeAccount(account)
            throw e
        } catch (e: TokenProvider.GetTokenAccountLockedException) {
            accountManagerWrapper.removeAccount(account)
            throw e
        }
    }

    override fun setListener(listener: TokenService.TokenServiceListener) {
        this.listener = listener
    }

    @AnyThread
    override fun removeToken(login: String) {
    }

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
    override fun loginWithPassword(login: String, password: String): BaseToken {
        // Removal is announced before the fetch, so listeners get onTokenRemoved even when the
        // fetch then fails.
        listener?.onTokenRemoved(login)

        val token: String

        try {
            token = tokenProvider.fetchToken(login, password)
        } catch (e: Exception) {
            // Any exception reaches the listener before it is rethrown to the caller.
            listener?.onError(login, e)
            throw e
        }

        listener?.onTokenRefreshed(login, token)

        // Pairs the fetched token with the provider's clientId as read at this moment.
        return BaseToken(token, tokenProvider.clientId)
    }
}
