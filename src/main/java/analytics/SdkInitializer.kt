/*
 * Collects SDK configuration in a Builder and passes it once to DalreraServices.initialize. A
 * caller gets a fresh Builder from newBuilder(), sets the settings and a security token (both
 * required) and optionally an OkHttp builder, then calls build(). build() checks the required
 * fields and runs the private companion initialize. initialize supplies a default UserIdentity
 * when the Builder holds none and passes the other Builder fields through as they are. When the
 * settings' dispatchers are AppDispatchers, it also installs an error handler that reports each
 * error as an analytics event.
 */
package analytics

import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import app.dispatch.AppDispatchers
import com.dalrera.android.services.common.api.data.Event
import okhttp3.OkHttpClient
import org.slf4j.LoggerFactory
import app.database.DalreraServices
import app.database.DatabaseProvider
import settings.AlticeApplicationSettings

class SdkInitializer {

    /**
     * Every method has a body, so an implementer overrides only what it knows; initialize relies
     * on this to build an empty object that returns null id, null name and IDENTIFIED.
     */
    interface UserIdentity {

        /**
         * Get user id
         * @return user id, null by default
         */
        @WorkerThread
        fun getUserId(): String? {
            return null
        }

        /**
         * Get user name
         * @return user name, null by default
         */
        @WorkerThread
        fun getUserName(): String? {
            return null
        }

        /**
         * Get user type
         * @return user type, UserType.IDENTIFIED by default
         */
        @WorkerThread
        fun getType(): UserType {
            return UserType.IDENTIFIED
        }
    }

    enum class UserType {
        ANONYMOUS,
        IDENTIFIED
    }

    /**
     * Unlike UserIdentity, both methods must be implemented, and build() rejects a Builder that
     * holds no token.
     */
    interface SecurityToken {
        @WorkerThread
        fun getToken(): String?

        @WorkerThread
        fun getSecret(): String?
    }

    class Builder {

        /**
         * Required: build() throws IllegalStateException while this is still null.
         */
        internal var settings: AlticeApplicationSettings? = null
            private set

        internal var userIdentity: UserIdentity? = null
            private set

        internal var securityToken: SecurityToken? = null
            private set

        internal var okHttpBuilder: OkHttpClient.Builder? = null
            private set

        internal var debug: Boolean = false
            private set

        internal var headers: Map<String, String>? = null
            private set

        /**
         * Passed on as servicesEnabled and starts as false.
         */
        internal var enabled: Boolean = false
            private set

        /**
         * Forwarded to initialize as the databaseProvider argument and may be null.
         */
        internal var listener: DatabaseProvider? = null
            private set

        fun setSettings(dalreraApplicationSettings: AlticeApplicationSettings): Builder {
            this.settings = dalreraApplicationSettings
            return this
        }

        fun setSecurityToken(securityToken: SecurityToken): Builder {
            this.securityToken = securityToken
            return this
        }

        fun setOkHttpBuilder(okHttpClientBuilder: OkHttpClient.Builder?): Builder {
            this.okHttpBuilder = okHttpClientBuilder
            return this
        }

        /**
         * Settings are checked before the token, so when both are missing the settings message is
         * the one thrown. Nothing is returned; success shows only through the effects of
         * initialize.
         */
        fun build() {
            if (settings == null) {
                throw IllegalStateException("AlticeApplicationSettings should be set")
            }
            if (securityToken == null) {
                throw IllegalStateException("Security token should be set")
            }

            initialize(this, listener)
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(SdkInitializer::class.java)

        @UiThread
        private fun initialize(builder: Builder, listener: DatabaseProvider?) {
            // These non-null assertions hold because build() checked both fields just before the
            // call.
            val applicationSettings = builder.settings!!
            val securityToken = builder.securityToken!!

            DalreraServices.initialize(
                applicationSettings = applicationSettings,
                securityToken = securityToken,
                okHttpClientBuilder = builder.okHttpBuilder,
                databaseProvider = listener,
                // without a user identity, the default one is used
                userIdentity = builder.userIdentity ?: object : UserIdentity {},
                servicesEnabled = builder.enabled,
                debug = builder.debug,
                headers = builder.headers
            )

            val dispatchers = applicationSettings.dispatchers
            // The error handler is installed only for AppDispatchers; any other dispatcher type is
            // left without one.
            if (dispatchers is AppDispatchers) {
                // Each reported error is tracked through the Analytics singleton as an event built
                // from that error.
                dispatchers.setErrorHandler { error ->
                    Analytics.getInstance().track(Event.a().t().y(3, -99).e(error).h())
                }
            }
        }

        /**
         * Each call returns a new, empty Builder, so builders share no state.
         */
        fun newBuilder(): Builder {
            return Builder()
        }
    }
}
