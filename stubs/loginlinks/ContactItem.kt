// Stand-in for the maker's account UI SDK (not served): receives a click on a login link shown by
// the forgotten-password screen.
package loginlinks

import com.dalrera.android.services.account.ui.model.LoginAccountProvider

interface ContactItem {
    fun onLoginLinkClicked(loginLink: LoginAccountProvider.LoginLink)
}
