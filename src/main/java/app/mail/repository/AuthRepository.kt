package app.mail.repository

import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread

import kotlinx.coroutines.flow.l0

import mail.model.AccountState

interface AuthRepository : Resettable {
    /**
     * AnyThread methods may be called from any thread, the main thread included.
     */
    @AnyThread
    fun observeAuthState(): l0<AccountState>

    @AnyThread
    suspend fun getRefreshToken(): String

    @AnyThread
    suspend fun saveCredentials(accountType: String, login: String, token: String)

    @AnyThread
    suspend fun setStateError(stateError: AccountState)

    @AnyThread
    suspend fun isAuthenticated(): Boolean

    @AnyThread
    suspend fun isTokenValid(): Boolean

    /**
     * WorkerThread methods must not be called on the main thread.
     */
    @WorkerThread
    suspend fun refreshToken()

    @WorkerThread
    suspend fun logout()

    @WorkerThread
    suspend fun getLogin(): String

    @WorkerThread
    suspend fun getAccessToken(): String
}
