/*
 * Opens help from the menu. In compose mode it shows a dialog. Otherwise it navigates to the help
 * destination with no pop options.
 */
package com.welvelia.android.lordatia.app

import androidx.navigation.NavController
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.SettingsDialogFragment.DialogType

@Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
class HelpAction(private val activity: LordaTiaAppActivity, private val controller: NavController) : Function0<Unit> {
    override fun invoke() {

        if (activity.isComposeActive()) {
            activity.showDialog(type = DialogType.DIALOG_HELP)
        } else {
            controller.run {
                // Navigation failures are ignored
                try {
                    navigate(R.id.help_fragment, null, null, null)
                } catch (e: Exception) {
                }
                // Only the navigation branch closes the drawer. It closes even if navigation
                // failed.
                activity.drawerLayout?.closeDrawers()
            }
        }
    }
}
