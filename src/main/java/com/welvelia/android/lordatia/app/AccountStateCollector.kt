/*
 * Reacts to account-state updates collected from a flow by steering the host activity. Non-null
 * states are matched by subtype: RightDisabled and PasswordChanged open LoginActivity and finish
 * this activity, NoAccount shows a blocking error dialog, and other states are ignored.
 */
package com.welvelia.android.lordatia.app

import android.app.AlertDialog
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.login.LoginActivity
import app.mail.DialogUtils
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import mail.model.AccountState

class AccountStateCollector(private val activity: LordaTiaAppActivity) : FlowCollector<AccountState?> {

    override suspend fun emit(value: AccountState?) {
        if (value != null) {
            // emit returns without waiting for the handling, which runs later in the activity's
            // lifecycle scope.
            activity.lifecycleScope.launch {
                handleAccountState(value)
            }
        }
    }

    private fun handleAccountState(accountState: AccountState) {
        when (accountState) {
            is AccountState.RightDisabled -> {
                activity.startActivity(Intent(activity, LoginActivity::class.java).apply {
                    putExtra("bkb_sn", true)
                    addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                    // Together with NEW_TASK this clears the existing task, so the login screen
                    // becomes its root.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                })
                // Registers an observer that ignores every value, bound to the activity as
                // lifecycle owner, before the activity finishes.
                activity.loginViewModel.observeDisconnect().observe(activity) { }
                activity.finish()
            }
            is AccountState.NoAccount -> {
                // The dialog cannot be cancelled, so only the OK button closes it and starts the
                // disconnect observation.
                DialogUtils.showIfAlive(
                    AlertDialog.Builder(activity)
                        .setTitle(R.string.dialog_error_title)
                        .setMessage(R.string.error_account_lost)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok) { dialog, _ ->
                            DialogUtils.dismissIfAlive(dialog, activity)
                            activity.loginViewModel.observeDisconnect().observe(activity) { }
                        },
                    activity,
                )
            }
            is AccountState.PasswordChanged -> {
                // renew the login
                activity.startActivity(LoginActivity.createIntent(activity, accountState.accountType, accountState.login))
                activity.loginViewModel.resetAccounts()
                activity.finish()
            }
            else -> {}
        }
    }
}
