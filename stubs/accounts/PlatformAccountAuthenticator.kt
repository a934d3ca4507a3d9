// Stand-in for the maker's account SDK (not served): the platform authenticator of one account
// type, which Android binds through the app's AuthenticatorService. Tokens come from the token
// service registered in AppServices for the type; adding an account opens the app.
package accounts

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.os.Bundle
import app.services.AppServices
import com.dalrera.android.services.account.api.data.BaseAccount

/**
 * Answers the platform's account requests: adding an account returns the app's launch intent, a
 * token comes from that type's token service in AppServices with any exception turned into a
 * bad-authentication error, and hasFeatures holds only when no features are asked.
 */
class PlatformAccountAuthenticator(private val context: Context, private val accountType: String) :
    AbstractAccountAuthenticator(context) {

    override fun addAccount(response: AccountAuthenticatorResponse?, accountType: String?, authTokenType: String?,
                            requiredFeatures: Array<out String>?, options: Bundle?): Bundle =
        Bundle().apply { putParcelable(AccountManager.KEY_INTENT, context.packageManager.getLaunchIntentForPackage(context.packageName)) }

    override fun getAuthToken(response: AccountAuthenticatorResponse?, account: Account, authTokenType: String?, options: Bundle?): Bundle =
        try {
            val token = AppServices.instance.getAccountDependencies(accountType).tokenManager.getToken(BaseAccount(account.name, accountType))
            Bundle().apply {
                putString(AccountManager.KEY_ACCOUNT_NAME, account.name)
                putString(AccountManager.KEY_ACCOUNT_TYPE, accountType)
                putString(AccountManager.KEY_AUTHTOKEN, token.token)
            }
        } catch (e: Exception) {
            Bundle().apply {
                putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_BAD_AUTHENTICATION)
                putString(AccountManager.KEY_ERROR_MESSAGE, e.toString())
            }
        }

    override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle? = null
    override fun confirmCredentials(response: AccountAuthenticatorResponse?, account: Account?, options: Bundle?): Bundle? = null
    override fun getAuthTokenLabel(authTokenType: String?): String? = null
    override fun updateCredentials(response: AccountAuthenticatorResponse?, account: Account?, authTokenType: String?, options: Bundle?): Bundle? = null
    override fun hasFeatures(response: AccountAuthenticatorResponse?, account: Account?, features: Array<out String>?): Bundle =
        Bundle().apply { putBoolean(AccountManager.KEY_BOOLEAN_RESULT, features.isNullOrEmpty()) }
}
