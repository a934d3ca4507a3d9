/*
 * Builds an AccountDependencies bundle for one of two account types, each chosen by a string
 * resource, from the application context and a given CAS configuration. Both methods wire the same
 * graph: an AccountTypeAuthenticator for the type, a new CasAuthSFR, an AccountAuthenticator that
 * combines the two, and a CasTokenProvider over that same CasAuthSFR instance. Every call creates
 * fresh instances, so nothing is shared between calls or between the two account types.
 */
package auth.factory

import android.content.Context
import app.account.AccountDependencies
import app.account.repository.AccountAuthenticator
import accounts.AccountTypeAuthenticator
import account.sfr.cas.CasAuthSFR
import castoken.CasTokenProvider
import authentication.impl.CasAuthConfig
import com.welvelia.android.lordatia.R

object CasAuthFactory {
    fun createRedAccountAuth(context: Context, casAuthConfig: CasAuthConfig): AccountDependencies {
        // The objects built here keep the application context rather than whatever context the
        // caller passed in.
        val application = context.applicationContext
        val redAccountAuthenticator = AccountTypeAuthenticator(application, application.getString(R.string.dalrera_account_sfr_type_red))
        val casAuth = CasAuthSFR(application, casAuthConfig, null)
        val accountAuthenticator = AccountAuthenticator(casAuth, redAccountAuthenticator)
        // The token provider gets the very casAuth object that the AccountAuthenticator uses, not
        // a second instance.
        val casTokenProvider = CasTokenProvider(casAuth)
        return AccountDependencies(redAccountAuthenticator, accountAuthenticator, casAuth, casTokenProvider)
    }

    fun createMainAccountAuth(context: Context, casAuthConfig: CasAuthConfig): AccountDependencies {
        val application = context.applicationContext
        val mainAccountAuthenticator = AccountTypeAuthenticator(application, application.getString(R.string.dalrera_account_sfr_type_sfr))
        val casAuth = CasAuthSFR(application, casAuthConfig, null)
        val accountAuthenticator = AccountAuthenticator(casAuth, mainAccountAuthenticator)
        val casTokenProvider = CasTokenProvider(casAuth)
        return AccountDependencies(mainAccountAuthenticator, accountAuthenticator, casAuth, casTokenProvider)
    }
}
