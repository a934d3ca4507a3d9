package com.welvelia.android.lordatia.app

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import navdrawer.MailNavigationView

/**
 * Navigation menu content.
 */
@Composable
internal fun NavigationMenuContent(navController: NavController, activity: LordaTiaAppActivity) {

    // Callbacks are passed by position, so their order must match the parameters of
    // MailNavigationView.
    MailNavigationView(
        MailboxNavAction(navController, activity),
        NavErrorAction(activity, navController),
        AddExternalAccountAction(activity, navController),
        CreateFolderAction(activity, navController),
        ContactsAction(activity, navController),
        SettingsAction(activity, navController),
        HelpAction(activity, navController),
    )
}
