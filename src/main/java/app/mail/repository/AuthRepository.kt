/*
 * Declares the signed-in account's auth state and token access. The current AccountState is held
 * in a StateFlow whose value may be null. Members marked AnyThread may be called from any thread.
 * Those marked WorkerThread, including token refresh and token fetch, must not run on the main
 * thread.
 */
package app.mail.repository

import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread

import kotlinx.coroutines.flow.StateFlow

import mail.model.AccountState

interface AuthRepository : Resettable {
    @AnyThread
    fun observeAuthState(): StateFlow<AccountState?>

    @AnyThread
    suspend fun getAuthUser(): String?

    @AnyThread
    suspend fun setAccount(accountType: String, login: String, token: String)

    @AnyThread
    suspend fun setStateError(error: AccountState)

    @AnyThread
    suspend fun disconnect(): Boolean

    @AnyThread
    suspend fun isLogged(): Boolean

    @WorkerThread
    suspend fun refreshToken()

    @WorkerThread
    suspend fun setInvalidTokenFromWs()

    @WorkerThread
    suspend fun getAccount(): String?

    @WorkerThread
    suspend fun getAuthTokenSync(): String?
}
