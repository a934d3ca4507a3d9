/*
 * Closed set of account conditions as data classes, so equality compares their fields. Four cases
 * keep their value private and expose it only through toString, while PasswordChanged exposes both
 * fields.
 */
package mail.model

import app.mail.convert.ApiErrorCode

sealed class AccountState {

    data class NoAccount(private val login: String) : AccountState()

    /**
     * Its toString tag is upper-case NO_MAILBOX rather than the class name.
     */
    data class NoMailbox(private val wsStatus: ApiErrorCode) : AccountState() {
        override fun toString(): String {
            return "NO_MAILBOX(wsStatus=$wsStatus)"
        }
    }

    data class RightDisabled(private val wsStatus: ApiErrorCode) : AccountState() {
        override fun toString(): String {
            return "RightDisabled(wsStatus=$wsStatus)"
        }
    }

    data class AccountLocked(private val login: String) : AccountState() {
        override fun toString(): String {
            return "AccountLocked(login=$login)"
        }
    }

    data class PasswordChanged(val accountType: String, val login: String) : AccountState()
}
