/*
 * Holds the default sender screen as composable lambdas, with screenContent wrapping it in
 * AppTheme.
 */
package app.settings.defaultsender

import androidx.compose.runtime.Composable
import app.theme.AppTheme

object SettingsDefaultSenderComposables {

    val sectionContent = @Composable {
        DefaultSenderScreen()
    }

    val screenContent = @Composable {
        AppTheme(content = sectionContent)
    }
}
