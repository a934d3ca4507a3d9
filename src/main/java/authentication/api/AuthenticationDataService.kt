package authentication.api

import androidx.annotation.UiThread
import androidx.lifecycle.LiveData
import app.result.DataError
import app.result.DataResult
import authentication.model.PasswordProfile
import com.dalrera.android.services.authent.model.ResetMedia

/**
 * Provides methods to interact with account & authentication data
 *
 * <br>
 * <br>
 * These methods are available:<br>
 * <br> * [.getLogins] that provides logins
 * <br> * [.getAccount] that gets an existing account info
 * <br> * [.resetPassword] that resets the password of an account
 *
 */
interface AuthenticationDataService {

    /**
     * Data Result for a gets password with password profiler
     *
     */
    class AccountResult {

        /**
         * Success results always carry status 4, and failure results carry the status passed by
         * the caller.
         */
        @AuthenticationService.Status
        val status: Int

        /**
         * This is null exactly when login, accountType and token are set, because each constructor
         * fills only one of the two groups.
         */
        val exception: Exception?

        val login: String?

        val accountType: String?

        val token: String?

        constructor(login: String, accountType: String, token: String) {
            // success
            this.status = 4
            this.exception = null
            this.login = login
            this.accountType = accountType
            this.token = token
        }

        /**
         * Failure result: login, accountType and token are all null, so check status or exception
         * before reading them.
         */
        constructor(@AuthenticationService.Status exceptionType: Int, exception: Exception) {
            this.status = exceptionType
            this.exception = exception
            this.login = null
            this.accountType = null
            this.token = null
        }

        /**
         * This always returns an empty string, so printing or logging the result shows no login,
         * token or exception.
         */
        override fun toString(): String {
            return ""
        }
    }


    /**
     * Requests a password reset for the given media with the given password profile
     *
     */
    @UiThread
    fun resetPassword(
            @AuthenticationService.AccountType accountType: String,
            login: String,
            media: ResetMedia,
            profilPSW: PasswordProfile): LiveData<PasswordResetService.PasswordResetResult>

    /**
     * Returns the account registered for the given login
     *
     * @return a LiveData containing the account result
     */
    @UiThread
    fun getAccount(
            @AuthenticationService.AccountType accountType: String,
            login: String): LiveData<AccountResult>

    /**
     * Add an account from its accountType & login if not provided account credentials are already stored
     * <br></br>
     *
     * @return a LiveData containing the AccountResult
     */
    @UiThread
    fun addAccount(
            @AuthenticationService.AccountType accountType: String,
            login: String,
            password: String): LiveData<AccountResult>

    /**
     * Launch signIn over Identity Server
     *
     */
    @UiThread
    fun signIn(
            @AuthenticationService.AccountType accountType: String,
            login: String,
            password: String): LiveData<AccountResult>

    /**
     * Requests a password reset for the account type & for the login provided
     *
     * @return a LiveData of the reset request
     */
    @UiThread
    fun requestPasswordReset(
            @AuthenticationService.AccountType accountType: String,
            login: String,
            media: ResetMedia): LiveData<PasswordResetService.PasswordResetResult>


    /**
     * Return the account authentication identifiers (login) of the given account kind
     *
     * @return a LiveData of a list of logins
     */
    @UiThread
    fun getLogins(@AuthenticationService.AccountType accountType: String): LiveData<List<String>>


    /**
     * Verify if the login is a valid login as defined by IdentityServer
     *
     * @return a LiveData of the verification result
     */
    @UiThread
    fun verifyLogin(
            @AuthenticationService.AccountType accountType: String,
            login: String): LiveData<DataResult<Boolean, DataError<String>>>


    /**
     * Launch the call to the URL that returns the media that will receive the password reset
     *
     * @return the available media in ResetMediaResult
     */
    @UiThread
    fun getResetMedia(
            @AuthenticationService.AccountType accountType: String,
            login: String): LiveData<PasswordResetService.ResetMediaResult>


    /**
     * Shortcuts that supply default arguments to the interface methods.
     */
    companion object AuthenticationDataServiceUtils {

        // Like the method it delegates to, this must be called on the main thread.
        @UiThread
        fun resetPassword(
                dataService: AuthenticationDataService,
                @AuthenticationService.AccountType accountType: String,
                login: String,
                media: ResetMedia
        ): LiveData<PasswordResetService.PasswordResetResult> {
            // This always sends the same fixed password profile. To send another profile, call the
            // interface method directly.
            return dataService.resetPassword(
                    accountType,
                    login,
                    media,
                    PasswordProfile.SFR)
        }

    }
}
