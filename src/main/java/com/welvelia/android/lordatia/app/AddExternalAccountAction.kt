/*
 * Handles the menu request to add an external account. It records an analytics event first, so
 * both paths track it. Then it either opens a dialog when the activity's compose mode is active,
 * or builds a back stack of settings, mailbox management and the add form. The drawer is closed in
 * both cases.
 */
package com.welvelia.android.lordatia.app

import androidx.navigation.NavController
import androidx.navigation.NavOptions
import analytics.Analytics
import com.dalrera.android.services.common.api.data.Event
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.SettingsDialogFragment.DialogType

@Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
class AddExternalAccountAction(private val activity: LordaTiaAppActivity, private val controller: NavController) : Function0<Unit> {
    override fun invoke() {
        // The event takes two strings read from the activity's resources.
        Analytics.getInstance().track(
            Event.a()
                .u().i(activity.getString(R.string.mail_user_action_add_external_account))
                .x(activity.getString(R.string.mail_user_action_value_from_menu))
                .h()
        )

        if (activity.isComposeActive()) {
            activity.showDialog(type = DialogType.DIALOG_ADD_SFR_MAILBOX)
        } else {
            controller.run {

                // The inclusive pop up to settingsFragment removes the existing settings entry
                // before a new one is pushed, so repeated use does not stack settings screens.
                val navOptions = NavOptions.Builder()
                    .setPopUpTo(
                        R.id.settingsFragment, inclusive = true
                    ).build()

                // Navigation failures are ignored
                try {
                    // Each step has its own try block. A failure is swallowed and the following
                    // steps still run against whatever stack remains.
                    navigate(R.id.settingsFragment, null, navOptions, null)
                } catch (e: Exception) {
                }

                try {
                    navigate(R.id.settings_mailboxes_management, null, null, null)
                } catch (e: Exception) {
                }

                try {
                    navigate(R.id.external_accounts_add_fragment, null, null, null)
                } catch (e: Exception) {
                }
            }
        }
        activity.drawerLayout?.closeDrawers()
    }


}
