// Stand-in for the maker's account SDK (not served): the accounts of one Android account type,
// kept in the platform AccountManager under that type.
package accounts

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import authentication.api.AccountService
import com.dalrera.android.services.account.api.data.BaseAccount

class AccountTypeAuthenticator(context: Context, private val accountType: String) : AccountService {

    private val accountManager: AccountManager = AccountManager.get(context)
    private val listeners = mutableListOf<AccountService.AccountListener>()

    override fun registerListener(listener: AccountService.AccountListener) {
        listeners.add(listener)
    }

    override fun unregisterListener(listener: AccountService.AccountListener) {
        listeners.remove(listener)
    }

    override val accounts: List<BaseAccount>
        get() = accountManager.getAccountsByType(accountType).map { BaseAccount(it.name, accountType) }

    override fun addAccount(login: String, password: String): BaseAccount {
        val existing = accounts.firstOrNull { it.login == login }
        if (existing != null) throw AccountService.AddAccountAlreadyExistException(existing)
        if (!accountManager.addAccountExplicitly(Account(login, accountType), password, null)) {
            throw AccountService.AddAccountException()
        }
        return BaseAccount(login, accountType)
    }

    override fun getAccount(login: String): BaseAccount =
        accounts.firstOrNull { it.login == login } ?: throw AccountService.AccountException()

    // The SDK's obfuscated name for reading the stored password (its callers log in with the result):
    // an account whose password was reset (none stored) is refused with PasswordResetException.
    override fun resetPassword(account: BaseAccount): String =
        accountManager.getPassword(platformAccount(account)) ?: throw AccountService.PasswordResetException(account)

    // An account already gone is left as is, as the platform's removeAccountExplicitly does: callers
    // remove an account the token service may have removed already.
    override fun removeAccount(account: BaseAccount) {
        accountManager.removeAccountExplicitly(Account(account.login, accountType))
    }

    override fun updatePassword(account: BaseAccount, newPassword: String) {
        accountManager.setPassword(platformAccount(account), newPassword)
        listeners.forEach { it.onAccountUpdated(account.login, newPassword) }
    }

    private fun platformAccount(account: BaseAccount): Account =
        accountManager.getAccountsByType(accountType).firstOrNull { it.name == account.login }
            ?: throw AccountService.AccountException()
}
