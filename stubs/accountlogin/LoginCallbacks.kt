// Stand-in for the maker's account UI SDK (not served): what the login screens ask of their host
// activity. LoginFragment's callbacks.LoginCallback was the same interface and now points here.
package accountlogin

import com.dalrera.android.services.account.ui.model.LoginAccountProvider

interface LoginCallbacks {
    fun onLoginSuccess(login: String, accountType: String, token: String)
    fun navigateToAccountLogin(accountProvider: LoginAccountProvider, allowedAccounts: List<LoginAccountProvider>?)
    fun navigateToForgotPassword(accountProvider: LoginAccountProvider, lastTestedLogin: String?)
    fun showLoginHelp(providerName: Int, htmlAssetFile: Int)
    fun observeDisconnectAndFinish()
    fun openUrl(url: String)
}
