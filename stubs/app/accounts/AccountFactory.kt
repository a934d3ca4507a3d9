// Stand-in for the maker's account SDK (not served): the accounts its Android account types
// hold. The stand-in holds none.
package app.accounts

import com.dalrera.android.services.account.api.data.BaseAccount

object AccountFactory {
    fun getAccounts(): List<BaseAccount> = emptyList()
}
