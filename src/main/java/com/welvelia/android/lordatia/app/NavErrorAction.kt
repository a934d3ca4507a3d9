/*
 * Opens the detail of an external account reported in error from the menu. In compose mode it
 * shows a dialog. Otherwise it pushes settings, mailbox management and then the account detail in
 * order. The drawer is closed in both branches.
 */
package com.welvelia.android.lordatia.app

import androidx.navigation.NavController
import androidx.navigation.NavOptions
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.SettingsDialogFragment.DialogType
import app.networkhealth.BundleArgs
import navdrawer.NavMailboxErrorArgs

@Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
class NavErrorAction(private val activity: LordaTiaAppActivity, private val controller: NavController) : Function1<NavMailboxErrorArgs, Unit> {
    override fun invoke(navErrorArgs: NavMailboxErrorArgs) {
        // The account arguments are built once from extfId and shared by both branches, so the
        // dialog and the detail screen get the same bundle.
        val args = BundleArgs.accountArgs(navErrorArgs.extfId)
        if (activity.isComposeActive()) {
            activity.showDialog(
                type = DialogType.DIALOG_EXTERNAL_ACCOUNT_DETAIL,
                args = args
            )
        } else {
            controller.run {

                val navOptions = NavOptions.Builder()
                    .setPopUpTo(
                        R.id.settingsFragment, inclusive = true
                    ).build()

                // Navigation failures are ignored
                try {
                    // The inclusive pop replaces any existing settings entry. Each failing step is
                    // swallowed and later steps still run.
                    navigate(R.id.settingsFragment, null, navOptions, null)
                } catch (e: Exception) {
                }

                try {
                    navigate(R.id.settings_mailboxes_management, null, null, null)
                } catch (e: Exception) {
                }

                try {
                    // Only this last step receives the account arguments.
                    navigate(R.id.action_mailbox_management_details_mailbox, args, null, null)
                } catch (e: Exception) {
                }
            }
        }
        activity.drawerLayout?.closeDrawers()
    }
}
