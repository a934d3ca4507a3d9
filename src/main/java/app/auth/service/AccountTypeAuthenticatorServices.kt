package app.auth.service

import android.accounts.AbstractAccountAuthenticator
import accounts.PlatformAccountAuthenticator
import com.welvelia.android.lordatia.R

/**
 * The authenticator service of the SFR account type (res/xml/authenticator_sfr.xml).
 */
class SfrAuthenticatorService : AuthenticatorService() {
    override fun createAuthenticator(): AbstractAccountAuthenticator =
        PlatformAccountAuthenticator(this, getString(R.string.dalrera_account_sfr_type_sfr))
}

/**
 * The authenticator service of the RED account type (res/xml/authenticator_red.xml).
 */
class RedAuthenticatorService : AuthenticatorService() {
    override fun createAuthenticator(): AbstractAccountAuthenticator =
        PlatformAccountAuthenticator(this, getString(R.string.dalrera_account_sfr_type_red))
}
