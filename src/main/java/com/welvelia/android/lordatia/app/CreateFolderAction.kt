/*
 * Opens folder creation from the menu. In compose mode it shows a dialog. Otherwise it pushes
 * settings, the user folders list and the create form in that order, so back walks through each
 * screen. The drawer is closed in both branches.
 */
package com.welvelia.android.lordatia.app

import androidx.navigation.NavController
import androidx.navigation.NavOptions
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.SettingsDialogFragment.DialogType

@Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
class CreateFolderAction(private val activity: LordaTiaAppActivity, private val controller: NavController) : Function0<Unit> {
    override fun invoke() {
        if (activity.isComposeActive()) {
            activity.showDialog(type = DialogType.DIALOG_ADD_FOLDER)
        } else {
            controller.run {
                // The inclusive pop clears the old settings entry, leaving one fresh settings root
                // below the folder screens.
                val navOptions = NavOptions.Builder()
                    .setPopUpTo(
                        R.id.settingsFragment, inclusive = true
                    ).build()
                // Navigation failures are ignored
                try {
                    navigate(R.id.settingsFragment, null, navOptions, null)
                } catch (e: Exception) {
                }
                // If a step fails, the next one is still attempted.
                try {
                    navigate(R.id.settings_user_folders, null, null, null)
                } catch (e: Exception) {
                }
                try {
                    navigate(R.id.settings_create_user_folder, null, null, null)
                } catch (e: Exception) {
                }
            }
        }
        activity.drawerLayout?.closeDrawers()
    }
}
