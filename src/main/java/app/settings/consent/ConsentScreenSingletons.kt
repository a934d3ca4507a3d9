/*
 * Keeps one composable lambda instance that emits nothing, shared by every caller.
 */
package app.settings.consent

import androidx.compose.runtime.Composable

internal object ConsentScreenSingletons {
    // Empty composable content
    val consentScreenLambda: @Composable () -> Unit = {
    }
}
