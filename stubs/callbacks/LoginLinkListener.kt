// Stand-in for the maker's account UI SDK (not served): receives a click on a login link.
package callbacks

import com.dalrera.android.services.account.ui.model.LoginAccountProvider

interface LoginLinkListener {
    fun onLoginLink(loginLink: LoginAccountProvider.LoginLink)
}
