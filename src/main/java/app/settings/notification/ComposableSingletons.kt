/*
 * Holds composable lambdas for the notification screen: previewLambda wraps contentLambda in
 * AppTheme, and contentLambda draws NotificationScreen in a full-size, theme-background Box
 * anchored top-start.
 */
package app.settings.notification

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.theme.AppTheme

internal object ComposableSingletons {
    /**
     * contentLambda is only read when this lambda runs, and by then both fields are set.
     */
    val previewLambda: @Composable () -> Unit = { AppTheme() { contentLambda.invoke() } }
    val contentLambda: @Composable () -> Unit = { Box(modifier = Modifier
        .fillMaxSize()
        .background(AppTheme.colorScheme.background), contentAlignment = Alignment.TopStart){ NotificationScreen() } }
}
