/*
 * Navigates to a mailbox folder chosen in the menu. It always goes through the NavController, with
 * no compose-mode check, then closes the drawer.
 */
package com.welvelia.android.lordatia.app

import androidx.navigation.NavController
import androidx.navigation.NavOptions
import com.welvelia.android.lordatia.R
import app.networkhealth.BundleArgs
import navdrawer.NavMailboxArgs

@Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
class MailboxNavAction(private val navController: NavController, private val activity: LordaTiaAppActivity) : Function1<NavMailboxArgs, Unit> {
    override fun invoke(navArgs: NavMailboxArgs) {

        navController.run {
            val args = with(navArgs) {
                // The folder arguments come from the functional name and the type's id, which is
                // null when type is null.
                BundleArgs.folderArgs(functionalName, type?.id)
            }
            // Single-top with an inclusive pop keeps a single mailbox entry, replaced with the new
            // folder arguments.
            val navOptions = NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setPopUpTo(R.id.mailbox_fragment, inclusive = true)
                .build()

            // Navigation failures are ignored
            try {
                navigate(R.id.mailbox_fragment, args, navOptions, null)
            } catch (e: Exception) {
            }
        }

        activity.drawerLayout?.closeDrawers()
    }
}
