package app.attachment

import android.os.Bundle
import android.text.format.DateUtils
import androidx.annotation.WorkerThread
import app.dispatch.CoroutineDispatchers
import app.reporting.EventReporter
import app.reporting.KeyValueStore
import com.dalrera.android.services.common.api.data.Event
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory

class TokenCache(
    private val appExecutors: CoroutineDispatchers,
    private val keyValueStore: KeyValueStore,
    private val eventRepository: EventReporter?
) {

    companion object {
        private val LOG = LoggerFactory.getLogger(TokenCache::class.java)
    }

    /**
     * Check if the token expires within the next four hours
     *
     * @return true if the token needs to be renewed
     */
    @WorkerThread
    fun needsRenewal(): Boolean {
        // Renewal is due four hours (14,400,000 ms) before expiry. With the 24-hour lifetime set
        // in setToken, it becomes due 20 hours after the token is set.
        return System.currentTimeMillis() >= getExpiration() - 4 * DateUtils.HOUR_IN_MILLIS
    }

    private var token: String? = null

    private var expiration: Long = 0

    // Falls back to the stored expiration when none is held in memory.
    private fun getExpiration(): Long {
        // Zero means nothing is held in memory, so the stored value is read instead. It is also
        // the value written for an invalidated or null token.
        return if (expiration == 0L) {
            keyValueStore.getLong("auth", "expiration", 0)
        } else expiration
    }

    private fun getStoredToken(): String? {
        // A null in-memory token falls back to the stored one, so a token persisted earlier is
        // still returned after the object is recreated.
        return token ?: keyValueStore.getString("auth", "token", null)
    }

    /**
     * delete current token and expiration. Data are removed from disk.
     */
    suspend fun deleteToken() {
        token = null
        expiration = 0

        withContext(appExecutors.diskScope) {
            keyValueStore.remove("auth", "token", "expiration")
        }
    }


    /**
     * Get the current token.
     *
     * @return the current token, from memory or from the store.
     */
    fun getToken(): String? = getStoredToken()

    /**
     * Invalidate token by putting the expiration date to 0.
     */
    suspend fun invalidToken() {
        expiration = 0
        withContext(appExecutors.diskScope) {
            val exp = expiration
            keyValueStore.putLong("auth", "expiration", exp)
        }
    }

    /**
     * Check if token is still valid or need renewal.
     *
     * @return true if the token is valid, else false
     */
    @WorkerThread
    fun isTokenValid(): Boolean {
        // The comparison is strict, so the token is invalid at its expiration instant. A zero
        // expiration always counts as invalid.
        val valid = System.currentTimeMillis() < getExpiration()
        if (!valid) {
            eventRepository?.logEvent(
                Event.a()
                    .s("app")
                    .i("need_renew_token")
                    .g(Bundle().apply { putLong("exp", getExpiration()) })
                    .n(true)
                    .h()
            )
        }
        return valid
    }

    /**
     * Set the current token.
     *
     * @param token the current token.
     */
    suspend fun setToken(token: String?) {
        this.token = token
        // Lifetime is 24 hours (86,400,000 ms) from now. A null token gets zero, so it reads as
        // already expired.
        expiration = if (token != null) {
            System.currentTimeMillis() + 24 * DateUtils.HOUR_IN_MILLIS
        } else {
            0
        }
        withContext(appExecutors.diskScope) {
            keyValueStore.putString("auth", "token", token)
            keyValueStore.putLong("auth", "expiration", getExpiration())

            eventRepository?.logEvent(
                Event.a()
                    .s("app")
                    .i("set_token")
                    .g(Bundle().apply { putLong("exp", getExpiration()) })
                    .n(true)
                    .h()
            )
        }
    }
}
