/*
 * Base Android service that hands out the binder of an account authenticator supplied by a
 * subclass. onCreate calls createAuthenticator once and stores the result. onBind then returns
 * that authenticator's binder, or null if the subclass returned null.
 */
package app.auth.service

import android.accounts.AbstractAccountAuthenticator
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.RemoteException
import java.io.FileDescriptor

/**
 * A service exposing an [AbstractAccountAuthenticator].
 */
abstract class AuthenticatorService : Service() {

    companion object {
        private val LOG = org.slf4j.LoggerFactory.getLogger(AuthenticatorService::class.java)
    }

    private var authenticator: AbstractAccountAuthenticator? = null

    /**
     * Returns the binder for the created authenticator
     */
    override fun onBind(intent: Intent): IBinder? =
        authenticator?.iBinder?.also {
            // Writes the binder's dump to standard output before returning it. A RemoteException
            // is swallowed, so binding still returns the binder.
            try {
                it.dump(FileDescriptor.out, null)
            } catch (ex: RemoteException) {
                // Ignore errors during dump
            }
        }

    /**
     * Creates the account authenticator
     */
    override fun onCreate() {
        authenticator = createAuthenticator()
    }

    override fun onDestroy() {
    }

    abstract fun createAuthenticator(): AbstractAccountAuthenticator?

}
