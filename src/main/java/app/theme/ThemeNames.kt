package app.theme

import androidx.compose.runtime.Composable

/**
 * The app's theme is [AppTheme]; screens also reach it as SFRTheme and MailTheme.
 */
typealias SFRTheme = AppTheme

typealias MailTheme = AppTheme

@Composable
fun SFRTheme(content: @Composable () -> Unit) = AppTheme(content = content)

@Composable
fun MailTheme(content: @Composable () -> Unit) = AppTheme(content = content)
