// Stand-in for the maker's account UI SDK (not served): the message for an authentication result
// status (see AuthenticationService.Status; 8: the login is unknown, 9: known login, wrong password); confirm is set when an existing account's password
// was being confirmed.
package errors

import com.welvelia.android.lordatia.R

object ErrorMessages {

    @JvmStatic
    fun toStringRes(status: Int, confirm: Boolean): Int = when (status) {
        0 -> R.string.dalrera_account_error_account_locked
        1 -> if (confirm) R.string.dalrera_account_error_bad_password else R.string.dalrera_account_error_bad_credentials
        8 -> R.string.dalrera_account_error_bad_credentials
        9 -> R.string.dalrera_account_error_bad_password
        3 -> R.string.dalrera_common_error_network
        7 -> R.string.dalrera_account_error_bad_country
        else -> R.string.dalrera_account_error_unavailable_service
    }
}
