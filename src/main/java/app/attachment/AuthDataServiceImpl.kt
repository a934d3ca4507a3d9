/*
 * Manages the signed-in account and its access token: it keeps a single active account row in the
 * Room database, caches the token in a TokenCache, renews it through the AccountDependencies of
 * the account's type, and publishes account failures as an AccountState flow. Callers get a token
 * through getAuthTokenSync, which calls renewToken; renewToken looks up the active account and
 * hands off to resolveToken, which stores a new token or sets an error state. Database and
 * preference work runs on mailStore.diskScope and server calls on mailStore.networkScope. isLogged
 * also turns a login kept by older preference stores into a registered account. Two mutexes order
 * validation and renewal, and errorState is shared by every failure path and cleared by setAccount
 * and reset.
 */
package app.attachment

import android.annotation.SuppressLint
import android.content.Context
import android.util.Base64
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import androidx.room.withTransaction
import app.account.AccountDependencies
import app.accounts.AccountFactory
import org.slf4j.LoggerFactory
import app.mail.injection.MailInjector
import app.mail.repository.AuthRepository
import app.database.entity.ActiveAccountEntity
import app.services.AppServices
import preferences.AppPreferences
import app.reporting.KeyValueStore
import app.util.AddressField
import app.util.SecurePrefs
import app.util.Utils
import analytics.Analytics
import analytics.IdentityAnalytics
import authentication.api.AccountService
import authentication.api.TokenProvider
import com.dalrera.android.services.account.api.data.BaseAccount
import com.dalrera.android.services.account.api.data.BaseToken
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.common.api.data.Identity
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.jobs.TokenWorker
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import mail.model.AccountState
import java.util.Locale

/**
 * Implementation of auth data service to manage the token (renewal, lifecycle, storage)
 */
class AuthDataServiceImpl (
    private val context: Context,
    injector: MailInjector
) : BaseAttachmentDataService( injector),
    AuthRepository {

    companion object {
        private val logger = LoggerFactory.getLogger(AuthDataServiceImpl::class.java)
    }

    /**
     * The cached token shared by every token path: setToken, invalidToken and deleteToken change
     * it, and isTokenValid, needsRenewal and getToken read it.
     */
    private val tokenManager = TokenCache(
        mailStore,
        AppPreferences.getInstance(context),
        Analytics.getInstance()
    )
    /**
     * Lets only one renewToken run at a time; callers that waited re-check needsRenewal once they
     * hold it.
     */
    private val renewMutex = Mutex()
    /**
     * Held by getAuthTokenSync while a token that is not valid is renewed, so concurrent callers
     * wait for that renewal instead of returning the invalid token.
     */
    private val authMutex = Mutex()

    /**
     * Last reported account error, or null when there is none; setStateError keeps at most one per
     * class, and setAccount and reset clear it.
     */
    private val errorState = MutableStateFlow<AccountState?>(null)
    /**
     * Set by the first setInvalidTokenFromWs so repeated reports cause a single invalidation;
     * refreshToken clears it once the token no longer needs renewal.
     */
    @Volatile
    private var invalidTokenReported = false

    @SuppressLint("RestrictedApi")
    private fun getPreferences() = KeyValueStore.getInstance(context)

    // region Private Methods

    @WorkerThread
    private suspend fun registerBaseAccount(account: BaseAccount): Boolean {
        // Makes the given account the only active row in one transaction; if that fails, it
        // returns false before any credential or preference is touched.
        try {
            mailDatabase.withTransaction {
                mailDatabase.activeAccountDao().clearActiveAccount()
                mailDatabase.activeAccountDao().insertActiveAccounts(ActiveAccountEntity(account.login, account.accountType))
            }
        } catch (e: Exception) {
            return false
        }

        // Moves the legacy encrypted password into the account manager, reports the identity, then
        // deletes the legacy encrypted user and password entries. Any exception here returns
        // false, while the active account row written above stays committed.
        try {
            val npwd = SecurePrefs.read(context,"com.welvelia.android.prefs.persistent", "lordatia.password")
            storePassword(account, npwd)
            IdentityAnalytics.getInstance().report(Identity.builder().setType(Identity.TYPE_APP_SFR).setUserId(account.login).build())
            context.getSharedPreferences("com.welvelia.android.prefs.persistent", Context.MODE_PRIVATE).edit()
                .remove(SecurePrefs.keyFor(AddressField.keySeed, "lordatia.user"))
                .remove(SecurePrefs.keyFor(AddressField.keySeed, "lordatia.password"))
                .apply()
            getPreferences().remove("auth", "login")
            // The login is set to an empty string instead of being removed, so isLogged stops at
            // this non-null value, treats it as no login and does not fall back to KeyValueStore
            // or SecurePrefs.
            AppPreferences.getInstance(context).putString("auth", "login", "")
            return true
        } catch (e: Exception) { }

        return false
    }

    /**
     * Renew token if needed
     */
    private suspend fun renewToken() {

        renewMutex.withLock {
            // We ensure that the token still needs to be renewed
            // since it is possible that its content has already been updated
            // after reaching the mutex
            if (tokenManager.needsRenewal()) {
                // A return@withContext below ends only this block, so renewToken still finishes
                // normally and releases renewMutex.
                withContext(mailStore.diskScope) {

                    val activeAccount = mailDatabase.activeAccountDao().getActiveAccount()

                    if (activeAccount != null) {

                        var accountManagerDependencies: AccountDependencies

                        try {
                            accountManagerDependencies = AppServices.instance.getAccountDependencies(
                                activeAccount.accountType
                            )

                        } catch (e: AppServices.UnknownAccountTypeException) {
                            // Report incorrect active account
                            Analytics.getInstance().logEvent(Event.a()
                                .s(context.getString(R.string.auth_event_type))
                                .i(context.getString(R.string.auth_event_key_no_account_manager))
                                .n(true)
                                .h())

                            // Do not report no account error at this point
                            // We still might have a valid token to use

                            return@withContext
                        }

                        var baseAccount: BaseAccount

                        try {
                            // On an AccountException, disconnect clears the active row, so a
                            // caller waiting on renewMutex finds no active account and only logs
                            // the no_authent event.
                            baseAccount = accountManagerDependencies.accountManager.getAccount(activeAccount.login)
                        } catch (exc: AccountService.AccountException) {

                            // Send analytics
                            Analytics.getInstance().logEvent(Event.a()
                                .s(context.getString(R.string.auth_event_type))
                                .i(context.getString(R.string.auth_event_key_renew_token_no_account))
                                .n(true)
                                .h())

                            // Clean DB
                            disconnect()

                            // Set no valid account message
                            setStateError(mail.model.AccountState.NoAccount(activeAccount.login))

                            return@withContext
                        }

                        // resolveAccount reads the active row and fetches the account again; a
                        // token is fetched only when it succeeds. On failure it has already logged
                        // and set NoAccount or disconnected, and the code falls through to the
                        // event below.
                        if (resolveAccount() != null) {
                            resolveToken(accountManagerDependencies, baseAccount)
                            return@withContext
                        }
                    }

                    // Reached when there is no active row or resolveAccount returned null.
                    Analytics.getInstance().logEvent(Event.a()
                        .s(context.getString(R.string.auth_event_type))
                        .i(context.getString(R.string.auth_event_key_no_authent))
                        .n(true)
                        .h())
                }
            }
        }
    }

    /**
     * Returns the BaseAccount of the active row, or null. Unlike renewToken, an AccountException
     * here sets NoAccount without disconnecting, while a missing row calls disconnect, which also
     * sets isFirstLaunch to true.
     */
    private suspend fun resolveAccount(): BaseAccount? {

        return withContext(mailStore.diskScope) {

            val activeAccount = mailDatabase.activeAccountDao().getActiveAccount()

            if (activeAccount != null) {

                var accountManagerDependencies: AccountDependencies

                try {
                    accountManagerDependencies = AppServices.instance.getAccountDependencies(activeAccount.accountType)

                } catch (e: AppServices.UnknownAccountTypeException) {
                    // Report incorrect active account
                    Analytics.getInstance().logEvent(
                        Event.a()
                            .s(context.getString(R.string.auth_event_type))
                            .i(context.getString(R.string.auth_event_key_no_account_manager))
                            .n(true)
                            .h()
                    )

                    // Do not report no account error at this point
                    // We still might have a valid token to use

                    return@withContext null
                }

                try {
                    return@withContext accountManagerDependencies.accountManager.getAccount(activeAccount.login)
                } catch (exc: AccountService.AccountException) {

                    // Send analytics
                    Analytics.getInstance().logEvent(
                        Event.a()
                            .s(context.getString(R.string.auth_event_type))
                            .i(context.getString(R.string.auth_event_key_renew_token_no_account))
                            .n(true)
                            .h()
                    )

                    // Set no valid account message
                    setStateError(mail.model.AccountState.NoAccount(activeAccount.login))

                    return@withContext null
                }
            } else {
                Analytics.getInstance().logEvent(
                    Event.a()
                        .s(context.getString(R.string.auth_event_type))
                        .i(context.getString(R.string.auth_event_key_no_authent))
                        .n(true)
                        .h()
                )

                // Clean DB
                disconnect()

                return@withContext null
            }
        }
    }

    /**
     * Used by isLogged for a migrated login with no known account: it asks the default profile's
     * userProfileManager for the profile using the cached token and maps it with
     * Utils.resolveName; any exception falls back to the default account type string.
     */
    private fun resolveAccountType(): String {
        val mailDefaultProfile = context.getString(R.string.dalrera_account_sfr_type_sfr)
        val profileDependencies = AppServices.instance.getAccountDependencies(mailDefaultProfile)
        val userProfileManager = profileDependencies.userProfileManager
        return try {
            val profile = userProfileManager.getUserProfile(
                BaseToken(tokenManager.getToken().toString(), ""), false
            )
            Utils.resolveName(context, profile)
        } catch (e: Exception) {
            context.getString(R.string.dalrera_account_sfr_type_sfr)
        }
    }

    /**
     * Renew auth token or set specific state error if : account not found, or user must re-connect
     */
    private suspend fun resolveToken(
        accountManagerDependencies: AccountDependencies, baseAccount: BaseAccount
    ) {
        // Runs on networkScope because the account type's tokenManager fetches the token from the
        // server.
        withContext(mailStore.networkScope) {
            try {
                val result = accountManagerDependencies.tokenManager.getToken(baseAccount)
                // A successful renewal stores the token but leaves errorState as it is; only
                // setAccount and reset clear it.
                tokenManager.setToken(result.token)
            } catch (renewError : Exception) {

                // On bad credentials (for a known login, GetTokenUnknownException), a password reset
                // or a locked account, the account is removed and the user must sign in again. A
                // plain AccountException only raises NoAccount. Any other failure leaves the cached
                // token unchanged. A changed password also cleans the DB, as renewToken does for a
                // lost account, so the calls waiting to renew do not report the removed account
                // as lost (NoAccount) in place of PasswordChanged.
                if (    renewError is AccountService.PasswordResetException
                    ||renewError is TokenProvider.GetTokenBadCredentialsException
                    ||renewError is TokenProvider.GetTokenUnknownException) {
                    accountManagerDependencies.accountManager.removeAccount(baseAccount)
                    disconnect()
                    setStateError(mail.model.AccountState.PasswordChanged(baseAccount.accountType, baseAccount.login))

                } else if (renewError is TokenProvider.GetTokenAccountLockedException) {
                    // A locked account is removed and disconnected just like bad credentials, but
                    // reports AccountLocked, which carries only the login.
                    accountManagerDependencies.accountManager.removeAccount(baseAccount)
                    disconnect()
                    setStateError(mail.model.AccountState.AccountLocked(baseAccount.login))

                } else if (renewError is AccountService.AccountException) {
                    Analytics.getInstance().logEvent(
                        Event.a()
                            .s(context.getString(R.string.auth_event_type))
                            .i(context.getString(R.string.auth_event_key_resolve_token_no_account))
                            .n(true)
                            .h()
                    )
                    setStateError(mail.model.AccountState.NoAccount(baseAccount.login))
                }
            }
        }
    }

    /**
     * Syncs a migrated password with the account manager. If resetPassword returns a non-empty
     * password, or there is no local one, nothing changes; with an empty server value and npwd
     * "x", updatePassword(account, "x") runs. An AccountException adds the account and a
     * PasswordResetException updates the password, but only when npwd is not null; an exception
     * from those calls reaches registerBaseAccount's catch.
     */
    private fun storePassword(account: BaseAccount, npwd: String?) {

        val accountManager = AppServices.instance.getAccountDependencies(account.accountType).accountManager

        try {
            val serverPwd = accountManager.resetPassword(account)

            if (serverPwd.isNullOrEmpty().not() || npwd.isNullOrEmpty()) {
                return
            }

            accountManager.updatePassword(account, npwd!!)

            return
        } catch (exc: Exception) {
            if (exc is AccountService.AccountException) {
                if (npwd != null) {accountManager.addAccount(account.login, npwd)}
            } else if (exc is AccountService.PasswordResetException) {
                if (npwd != null) {accountManager.updatePassword(account, npwd)}
            }
        }
    }

    // endregion

    // region Override Methods: AuthRepository

    @WorkerThread
    override suspend fun getAuthUser(): String? {
        val login = getAccount()
        return if (login != null) {
            val v = login.lowercase(Locale.ROOT)
            return String(Base64.encode(v.toByteArray(Charsets.UTF_8), Base64.NO_WRAP), Charsets.UTF_8)
        } else {
            null
        }
    }

    /**
     * Does not renew anything: it only clears invalidTokenReported once the cached token no longer
     * needs renewal, so a later setInvalidTokenFromWs can act again.
     */
    @WorkerThread
    override suspend fun refreshToken() {
        if ( tokenManager.needsRenewal() == false) {
            invalidTokenReported = false
        }
    }

    @AnyThread
    override fun observeAuthState(): StateFlow<AccountState?> = errorState.asStateFlow()

    /**
     * Returns true when resolveAccount finds an account. Otherwise it looks for a legacy login in
     * AppPreferences, then KeyValueStore, then SecurePrefs, stopping at the first non-null value,
     * so an empty string in AppPreferences ends the search and returns false.
     */
    @AnyThread
    override suspend fun isLogged(): Boolean {

        return withContext(mailStore.diskScope) {

            val activeAccount = resolveAccount()

            if (activeAccount == null) {

                // Migration from the legacy SDK: look up the previously stored login
                var migrationLogin = AppPreferences.getInstance(context)
                    .getString("auth", "login", null)
                if (migrationLogin == null) {
                    migrationLogin = KeyValueStore.getInstance(context)
                        .getString("auth", "login", null)
                    if (migrationLogin == null) {
                        // Récupération de l'identifiant encrypté
                        migrationLogin = SecurePrefs.read(context, "com.welvelia.android.prefs.persistent", "lordatia.user")
                    }
                }

                if (!migrationLogin.isNullOrEmpty()) {
                    val login: String = migrationLogin

                    // Migration runs on networkScope because resolveAccountType and storePassword
                    // call the server. A known account with the same login is reused; otherwise a
                    // new BaseAccount is built with the resolved type, and the result of
                    // registerBaseAccount is the answer.
                    return@withContext withContext(mailStore.networkScope) {
                        val migrationAccount =
                            AccountFactory.getAccounts().find { account -> account.login == login }
                                ?: BaseAccount(login, resolveAccountType())
                        registerBaseAccount(migrationAccount)
                    }

                } else {
                    return@withContext false
                }
            }

            true
        }
    }

    /**
     * Clears the active row and sets isFirstLaunch to true; the cached token and the account
     * manager entry are left as they are. It returns true once both writes finish.
     */
    @AnyThread
    override suspend fun disconnect(): Boolean {
        Analytics.getInstance().logEvent(Event.a()
            .s(context.getString(R.string.auth_event_type))
            .i(context.getString(R.string.auth_event_key_disconnect))
            .n(true)
            .h())

        withContext(mailStore.diskScope) {
            mailDatabase.activeAccountDao().clearActiveAccount()
            AppPreferences.getInstance(context).putBoolean("appLife", "isFirstLaunch", true)
        }

        return true
    }

    @WorkerThread
    override suspend fun setInvalidTokenFromWs() {
        // A plain synchronized block is enough because nothing in it suspends; the check and the
        // set happen together, so only one caller passes until refreshToken clears the flag.
        synchronized(this) {
            if (invalidTokenReported) return
            invalidTokenReported = true
        }

        Analytics.getInstance().logEvent(Event.a()
            .s(context.getString(R.string.auth_event_type))
            .i(context.getString(R.string.auth_event_key_invalid_token_from_ws))
            .n(true)
            .h())

        // The cached token is invalidated first, so the getAuthTokenSync call below goes through
        // renewal instead of returning the token the server rejected.
        tokenManager.invalidToken()

        getAuthTokenSync()
    }

    @WorkerThread
    override suspend fun setStateError(error: AccountState) {

        // Compares class names only, so an error of the kind already stored is dropped even if its
        // login differs. For example, after NoAccount("a"), NoAccount("b") keeps "a", while
        // PasswordChanged replaces it.
        errorState.update {
            if (it?.javaClass?.name != error.javaClass.name) {
                error
            } else it
        }
    }

    @WorkerThread
    override fun reset() {
        super.reset()

        // runBlocking makes the token deletion and the isFirstLaunch write finish before
        // TokenWorker is scheduled; it blocks the calling thread, which is why the method is
        // marked as WorkerThread.
        runBlocking {
            tokenManager.deleteToken()
            withContext(mailStore.diskScope) {
                AppPreferences.getInstance(context).putBoolean("appLife", "isFirstLaunch", true)
            }
        }

        // Planifier un renouvellement du token
        TokenWorker.enqueue(context)

        errorState.update { null }
    }

    @AnyThread
    override suspend fun setAccount(accountType: String, login: String, token: String) {
        // The clear and insert share one transaction, as in registerBaseAccount, so once it
        // commits the table holds only the new row.
        withContext(mailStore.diskScope) {
            mailDatabase.withTransaction {
                mailDatabase.activeAccountDao().clearActiveAccount()
                mailDatabase.activeAccountDao().insertActiveAccounts(ActiveAccountEntity(login, accountType))
            }
        }

        // The token is stored only after the active account row has been committed. An error
        // left by the account it replaces (such as NoAccount) no longer applies.
        tokenManager.setToken(token)
        errorState.update { null }
        IdentityAnalytics.getInstance().report(Identity.builder().setType(Identity.TYPE_APP_SFR).setUserId(login).build())
    }

    /**
     * Get access token
     */
    @WorkerThread
    override suspend fun getAuthTokenSync(): String? {

        // On bloque tout
        authMutex.withLock {
            // Si le token n'est pas valide, on le renouvelle de manière synchrone
            if (!tokenManager.isTokenValid()) {
                // A token that is not valid is renewed under authMutex, and the token cached
                // afterwards is returned. If renewal failed, this is whatever is still cached,
                // possibly null.
                renewToken()
                return tokenManager.getToken()
            }
        }

        // Si le token est valide, mais doit etre renouvellé bientot, on le renouvelle
        if (tokenManager.needsRenewal()) {
            // A valid token that needs renewal soon is renewed outside authMutex, so callers
            // waiting for it only wait on renewMutex inside renewToken. A fresh valid token skips
            // both steps and is returned directly.
            renewToken()
        }

        return tokenManager.getToken()
    }

    /**
     * Returns the login of the active account, if any
     */
    @WorkerThread
    override suspend fun getAccount(): String? {

        // Reads the active row on diskScope and returns its login, or null when no account is
        // active.
        return withContext(mailStore.diskScope) {
            mailDatabase.activeAccountDao().getActiveAccount()?.login
        }
    }

    // endregion
}
