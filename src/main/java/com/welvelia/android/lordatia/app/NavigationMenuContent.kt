package com.welvelia.android.lordatia.app

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import navdrawer.SFRNavigationView

/**
 * Navigation menu content.
 */
@Composable
internal fun NavigationMenuContent(navController: NavController, activity: LordaTiaAppActivity) {

    // Callbacks are passed by position, so their order must match the parameters of
    // SFRNavigationView.
    SFRNavigationView(
        MailboxNavAction(navController, activity),
        NavErrorAction(activity, navController),
        AddExternalAccountAction(activity, navController),
        CreateFolderAction(activity, navController),
        ContactsAction(activity, navController),
        SettingsAction(activity, navController),
        HelpAction(activity, navController),
    )
}
