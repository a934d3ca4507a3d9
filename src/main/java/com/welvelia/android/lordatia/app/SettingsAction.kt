/*
 * Opens settings from the menu. In compose mode it shows a dialog. Otherwise it navigates to
 * settings with no pop options, so repeated use can push another settings entry.
 */
package com.welvelia.android.lordatia.app

import androidx.navigation.NavController
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.SettingsDialogFragment.DialogType

@Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
class SettingsAction(private val activity: LordaTiaAppActivity, private val controller: NavController) : Function0<Unit> {
    override fun invoke() {
        if (activity.isComposeActive()) {
            activity.showDialog(type = DialogType.DIALOG_SETTINGS)
        } else {
            controller.run {
                // Navigation failures are ignored
                try {
                    navigate(R.id.settingsFragment, null, null, null)
                } catch (e: Exception) {
                }
                // The drawer is closed only in the navigation branch.
                activity.drawerLayout?.closeDrawers()
            }
        }
    }

}
