/*
 * Implements the account data service by running each request off the calling thread and handing
 * the result back through a new LiveData. Each public method creates its own MutableLiveData and
 * posts to it the result of a private worker method. The worker runs on the io executor, or in an
 * IO coroutine for verifyLogin. Each worker first looks up the AccountDependencies for the account
 * type, then uses that type's account manager, token manager or password provider. Caught failures
 * come back as result objects that carry an integer code and the exception instead of being
 * thrown.
 */
package app.account.repository

import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import org.slf4j.LoggerFactory
import authentication.network.NetworkException
import authentication.model.PasswordProfile
import app.result.DataError
import app.result.DataResult
import app.account.AccountDependencies
import app.services.AppServices
import authentication.api.AccountService
import authentication.api.AuthenticationDataService
import authentication.api.AuthenticationDataService.AccountResult
import authentication.api.PasswordResetService
import authentication.api.TokenProvider
import com.dalrera.android.services.account.api.data.BaseAccount
import com.dalrera.android.services.authent.model.ResetMedia
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AccountRepositoryImpl : AuthenticationDataService {

    companion object {
        private val log = LoggerFactory.getLogger(AccountRepositoryImpl::class.java)
    }

    /**
     * Asks the type's password provider for the reset media of this login. An unknown account type
     * gives a result with code 2 instead of an exception.
     */
    @WorkerThread
    private fun fetchAccount(login: String, accountType: String): PasswordResetService.ResetMediaResult {
        val accountDependencies: AccountDependencies = try {
            AppServices.instance.getAccountDependencies(accountType)
        } catch (e: AppServices.UnknownAccountTypeException) {
            return PasswordResetService.ResetMediaResult(2, e)
        }

        return accountDependencies.passwordProvider.getResetMedia(login)
    }

    /**
     * Suspends only inside checkLogin. An unknown account type becomes an error result that wraps
     * the exception in DataError.Exception.
     */
    @WorkerThread
    private suspend fun verifyLoginSuspend(accountType: String, login: String): DataResult<Boolean, DataError<String>> {
        val accountDependencies: AccountDependencies
        try {
             accountDependencies = AppServices.instance.getAccountDependencies(accountType)
        } catch (e: AppServices.UnknownAccountTypeException) {
            return DataResult.ErrorResult(DataError.Exception("", e))
        }
        return accountDependencies.passwordProvider.checkLogin(login)
    }

    /**
     * Signs in with a password for an account that must already exist locally; a missing account
     * returns code 4 before any network call. On success the stored password is replaced with the
     * one that worked. Bad credentials (1), unknown (9), generic (8), bad country (7) and locked
     * account (0) also delete the local account. F5 (10), network (3) and other (4) failures leave
     * the account in place.
     */
    @WorkerThread
    private fun authenticate(login: String, accountType: String, password: String): AuthenticationDataService.AccountResult {
        val accountDependencies: AccountDependencies = try {
            AppServices.instance.getAccountDependencies(accountType)
        } catch (e: AppServices.UnknownAccountTypeException) {
            return AccountResult(2, e)
        }

        val accountManager = accountDependencies.accountManager

        val account: BaseAccount = try {
            accountManager.getAccount(login)
        } catch (e: AccountService.AccountException) {
            return AuthenticationDataService.AccountResult(4, e)
        }

        try {
            val tokenService = accountDependencies.tokenManager
            // Clears any token held for this login before the new password login.
            tokenService.removeToken(login)

            val token = tokenService.loginWithPassword(login, password).token

            // Runs only after the login succeeded, so a rejected password is never saved. An
            // AccountException thrown here is reported as code 4 even though a token was obtained.
            accountManager.updatePassword(account, password)

            return AuthenticationDataService.AccountResult(login, accountType, token)
        } catch (e: TokenProvider.GetTokenBadCredentialsException) {
            try {
                // Removal errors are swallowed so that the caller still receives the login failure
                // code.
                accountManager.removeAccount(account)
            } catch (ignored: AccountService.AccountException) {

            }

            return AuthenticationDataService.AccountResult(1, e);
        } catch (e: TokenProvider.GetTokenUnknownException) {
            try {
                accountManager.removeAccount(account)
            } catch (ignored: AccountService.AccountException) {

            }

            return AuthenticationDataService.AccountResult(9, e);
        } catch (e: TokenProvider.GetTokenGenericException) {
            try {
                accountManager.removeAccount(account)
            } catch (ignored: AccountService.AccountException) {

            }

            return AuthenticationDataService.AccountResult(8, e);
        } catch (e: TokenProvider.GetTokenBadCountryException) {
            try {
                accountManager.removeAccount(account)
            } catch (ignored: AccountService.AccountException) {

            }

            return AuthenticationDataService.AccountResult(7, e);
        } catch (e: TokenProvider.GetTokenF5Exception) {
            return AuthenticationDataService.AccountResult(10, e);
        } catch (e: TokenProvider.GetTokenAccountLockedException) {
            try {
                accountManager.removeAccount(account)
            } catch (ignored: AccountService.AccountException) {

            }

            return AuthenticationDataService.AccountResult(0, e);
        } catch (e: NetworkException) {
            return AuthenticationDataService.AccountResult(3, e)
        } catch (e: TokenProvider.GetTokenOthersException) {
            return AuthenticationDataService.AccountResult(4, e);
        } catch (e: AccountService.AccountException) {
            return AuthenticationDataService.AccountResult(4, e);
        }
    }

    /**
     * Collects each stored account's login in the order the account manager returns them. An
     * unknown account type gives an empty list instead of an error.
     */
    @WorkerThread
    private fun fetchLogins(accountType: String): List<String> {
        val logins: MutableList<String> = ArrayList()

        var accounts: List<BaseAccount> = try {
            val accountDependencies = AppServices.instance.getAccountDependencies(accountType)
            accountDependencies.accountManager.accounts
        } catch (e: AppServices.UnknownAccountTypeException) {
            listOf()
        }

        for (account in accounts) {
            logins.add(account.login)
        }

        return logins
    }

    /**
     * Unlike authenticate, this does not need the account to exist beforehand. The password login
     * runs first, and the local account is updated or created only after it succeeds. Token
     * failures map to the same codes as in authenticate, but no account is ever removed.
     */
    @WorkerThread
    private fun createAccountSync(
                                  login: String,
                                  accountType: String,
                                  password: String) : AccountResult {

        val accountDependencies: AccountDependencies

        try {
            accountDependencies = AppServices.instance.getAccountDependencies(accountType)
        } catch (e: AppServices.UnknownAccountTypeException) {
            return AccountResult(2, e)
        }

        val accountService : AccountService = accountDependencies.accountManager

        try {

            val tokenService = accountDependencies.tokenManager

            tokenService.removeToken(login)

            val token = tokenService.loginWithPassword(login, password).token
            // An AccountException from either the lookup or the update falls through to creating
            // the account. Add failures are ignored, so the result reports success even when
            // nothing was stored locally.
            try {
                // Try to find the account in local account manager
                accountService.updatePassword(accountService.getAccount(login), password)
            } catch (e: AccountService.AccountException) {
                // local account manager not found. We create a new one
                try {
                    accountService.addAccount(login, password)
                } catch (ignored: AccountService.AddAccountAlreadyExistException) {
                } catch (ignored: AccountService.AddAccountException) {
                }
            }

            return AccountResult(login, accountType, token)
        } catch (e: TokenProvider.GetTokenBadCredentialsException) {
            return AccountResult(1, e)
        } catch (e: TokenProvider.GetTokenGenericException) {
            return AccountResult(8, e)
        } catch (e: TokenProvider.GetTokenUnknownException) {
            return AccountResult(9, e)
        } catch (e: TokenProvider.GetTokenAccountLockedException) {
            return AccountResult(0, e)
        } catch (e: NetworkException) {
            return AccountResult(3,e)
        } catch (e: TokenProvider.GetTokenOthersException) {
            return AccountResult(4,e)
        } catch (e: TokenProvider.GetTokenBadCountryException) {
            return AccountResult(7, e)
        } catch (e: TokenProvider.GetTokenF5Exception) {
            return AccountResult(10, e)
        }
    }

    /**
     * Gets a token for an account that is already stored, through the token manager's getToken
     * instead of a password login. A missing local account returns code 4. A
     * PasswordResetException is reported with code 1, the same as bad credentials.
     */
    @WorkerThread
    private fun requestToken(login: String, accountType: String): AccountResult {

        val accountDependencies: AccountDependencies = try {
            AppServices.instance.getAccountDependencies(accountType)
        } catch (e: AppServices.UnknownAccountTypeException) {
            return AccountResult(2, e)
        }

        val account = try {
            accountDependencies.accountManager.getAccount(login)
        } catch (e: AccountService.AccountException) {
            return AccountResult(4,e)
        }

        try {
            val token = accountDependencies.tokenManager.getToken(account).token
            return AccountResult(login, accountType, token)
        } catch (e: TokenProvider.GetTokenBadCredentialsException) {
            return AccountResult(1, e)
        } catch (e: AccountService.PasswordResetException) {
            return AccountResult(1, e)
        } catch (e: TokenProvider.GetTokenGenericException) {
            return AccountResult(8, e)
        } catch (e: TokenProvider.GetTokenAccountLockedException) {
            return AccountResult(0, e)
        } catch (e: TokenProvider.GetTokenUnknownException) {
            return AccountResult(9, e)
        } catch (e: TokenProvider.GetTokenOthersException) {
            return AccountResult(4, e)
        } catch (e: AccountService.AccountException) {
            return AccountResult(4, e)
        } catch (e: NetworkException) {
            return AccountResult(3, e)
        } catch (e: TokenProvider.GetTokenBadCountryException) {
            return AccountResult(7, e)
        } catch (e: TokenProvider.GetTokenF5Exception) {
            return AccountResult(10, e)
        }
    }

    /**
     * Passes the request straight to the type's password provider and returns its result as is.
     * The only case handled here is an unknown account type, which gives code 2.
     */
    @WorkerThread
    private fun resetPasswordSync(
        login: String, accountType: String, media: ResetMedia,
            profilPSW: PasswordProfile): PasswordResetService.PasswordResetResult {

        val accountDependencies: AccountDependencies = try {
            AppServices.instance.getAccountDependencies(accountType)
        } catch (e: AppServices.UnknownAccountTypeException) {
            return PasswordResetService.PasswordResetResult(2, e)
        }

        val passwordProvider = accountDependencies.passwordProvider
        return passwordProvider.startPasswordReset(login, media, profilPSW)
    }

    @UiThread
    override fun resetPassword(
        accountType: String,
        login: String,
        media: ResetMedia,
        profilPSW: PasswordProfile
    ): LiveData<PasswordResetService.PasswordResetResult> {
        // The LiveData is returned empty and is filled later by postValue from the io thread.
        // Observers must not expect a value right away.
        val ld = MutableLiveData<PasswordResetService.PasswordResetResult>()

        AppServices.instance.component.executors.io.execute {
            ld.postValue(resetPasswordSync(login, accountType, media, profilPSW))
        }

        return ld
    }

    /**
     * Delegates to the helper on AuthenticationDataService, passing this repository and no
     * PasswordProfile.
     */
    @UiThread
    override fun requestPasswordReset(accountType: String, login: String, media: ResetMedia): LiveData<PasswordResetService.PasswordResetResult> =
        AuthenticationDataService.resetPassword(this, accountType, login, media)

    @UiThread
    override fun getAccount(
        accountType: String, login: String
    ): LiveData<AccountResult> {
        // The posted result carries a token, not just the account, because it comes from
        // requestToken.
        val ld = MutableLiveData<AccountResult>()

        AppServices.instance.component.executors.io.execute {
            ld.postValue(requestToken(login, accountType))
        }

        return ld
    }

    @UiThread
    override fun addAccount(
        accountType: String,
        login: String,
        password: String
    ): LiveData<AccountResult> {
        // Runs createAccountSync, so the account is stored only after the password login has
        // succeeded.
        val ld = MutableLiveData<AccountResult>()

        AppServices.instance.component.executors.io.execute {
            ld.postValue(createAccountSync(login, accountType, password))
        }

        return ld
    }

    @UiThread
    override fun signIn(
        accountType: String,
        login: String,
        password: String
    ): LiveData<AccountResult> {
        // Runs authenticate, which needs the account to exist already and may delete it on some
        // failures.
        val ld = MutableLiveData<AccountResult>()

        AppServices.instance.component.executors.io.execute {
            ld.postValue(authenticate(login, accountType, password))
        }

        return ld
    }

    override fun verifyLogin(
        accountType: String,
        login: String
    ): LiveData<DataResult<Boolean, DataError<String>>> {
        val ld = MutableLiveData<DataResult<Boolean, DataError<String>>>()
        // A new scope on Dispatchers.IO is created for each call because verifyLoginSuspend is a
        // suspend function and cannot be handed to the io executor like the other workers.
        CoroutineScope(Dispatchers.IO).launch {
            ld.postValue(
                verifyLoginSuspend(
                    accountType,
                    login
                )
            )
        }

        return ld
    }

    @UiThread
    override fun getResetMedia(
        accountType: String,
        login: String
    ): LiveData<PasswordResetService.ResetMediaResult> {
        val ld = MutableLiveData<PasswordResetService.ResetMediaResult>()
        // Filled with the reset media result produced by fetchAccount.
        AppServices.instance.component.executors.io.execute {
            ld.postValue(fetchAccount(login, accountType))
        }

        return ld
    }

    @UiThread
    override fun getLogins(accountType: String): LiveData<List<String>> {
        val ld = MutableLiveData<List<String>>()

        // When the account type is unknown, observers receive an empty list.
        AppServices.instance.component.executors.io.execute {
            ld.postValue(fetchLogins(accountType))
        }

        return ld
    }
}
