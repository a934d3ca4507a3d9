/*
 * Opens the contacts list from the menu. It shows a dialog in compose mode and otherwise navigates
 * to the contacts destination. Only the navigation branch closes the drawer.
 */
package com.welvelia.android.lordatia.app

import androidx.navigation.NavController
import androidx.navigation.NavOptions
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.SettingsDialogFragment.DialogType

@Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
class ContactsAction(private val activity: LordaTiaAppActivity, private val controller: NavController) : Function0<Unit> {
    override fun invoke() {
        if (activity.isComposeActive()) {
            activity.showDialog(type = DialogType.DIALOG_CONTACTS)
        } else {
            // Single-top plus an inclusive pop to the contacts list keeps at most one contacts
            // entry on top of the stack when the item is chosen again.
            val navOptions = NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setPopUpTo(
                    R.id.contacts_list_fragment, inclusive = true
                ).build()
            // Navigation failures are ignored
            try {
                controller.navigate(R.id.contacts_list_fragment, null, navOptions, null)
            } catch (e: Exception) {
            }
            activity.drawerLayout?.closeDrawers()
        }
    }

}
