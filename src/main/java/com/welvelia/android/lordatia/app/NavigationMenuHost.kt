package com.welvelia.android.lordatia.app

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import app.theme.MailTheme

/**
 * Hosts the navigation menu content inside the app theme.
 */
@Composable
internal fun NavigationMenuHost(navController: NavController, activity: LordaTiaAppActivity) {
    // Wraps the menu so its composables are drawn under the app theme.
    MailTheme {
        NavigationMenuContent(navController = navController, activity = activity)
    }
}
