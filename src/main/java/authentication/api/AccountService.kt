package authentication.api

import androidx.annotation.WorkerThread
import com.dalrera.android.services.account.api.data.BaseAccount

/**
 * Provides methods to interact with account & authentication data
 *
 * <br>
 * <br>
 * These methods are available:<br>
 * <br> * [.addAccount] that adds an account to the authentication service (synchronous method)
 * <br> * [.getAccount] that gets an existing account info
 * <br> * [.resetPassword] that resets the password of an account
 * <br> * [.removeAccount] that removes the given account
 *
 */
interface AccountService {


    fun registerListener(listener: AccountListener)
    fun unregisterListener(listener: AccountListener)


    /**
     * List of accounts
     */
    val accounts: List<BaseAccount>


    /**
     * Declared by getAccount, resetPassword, removeAccount and updatePassword.
     */
    class AccountException : Exception()

    /**
     * Carries the account concerned. TokenService.getToken declares it too, not only
     * resetPassword.
     */
    data class PasswordResetException(val resetAccount: BaseAccount) : Exception()

    /**
     * A given account already exist in the registered account types
     * @param existingAccount the existing account found
     */
    data class AddAccountAlreadyExistException(val existingAccount: BaseAccount) : Exception()

    /**
     * Any kind of exception unknown that occurs while adding an account
     */
    class AddAccountException : Exception {
        // Use the no-argument form when there is no underlying exception. Use the cause form to
        // keep the original stack trace.
        constructor() : super()
        constructor(cause: Throwable) : super(cause)
    }

    /**
     * Add an account from its accountType & login if not provided account credentials are already stored
     *
     */
    @WorkerThread
    @Throws(AddAccountAlreadyExistException::class, AddAccountException::class)
    fun addAccount(
        login: String,
        password: String
    ): BaseAccount


    /**
     * Returns the registered account for the given login
     */
    @Throws(AccountException::class)
    fun getAccount(
        login: String
    ): BaseAccount

    /**
     * Requests a password reset for the given account
     */
    @Throws(PasswordResetException::class, AccountException::class)
    fun resetPassword(
        account: BaseAccount
    ): String


    /**
     * Removes an existing account
     */
    @Throws(AccountException::class)
    fun removeAccount(
        account: BaseAccount
    )

    /**
     * Changes the password given an existing account
     */
    @Throws(AccountException::class)
    fun updatePassword(
        account: BaseAccount,
        newPassword: String
    )

    /**
     * Receives both the account id and the password on each update.
     */
    interface AccountListener {
        fun onAccountUpdated(accountId: String, password: String)
    }
}
