/*
 * Composable that draws the generic state dialog from the fragment's uiState and sends dismissal
 * back to the fragment.
 */
package com.welvelia.android.lordatia.app.inbox

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import app.ui.custom.genericStateDialog

internal class ComposeStateContent(private val fragment: MailboxFragment) {
    @Composable
    operator fun invoke() {
        // Recomposes on each new uiState value.
        genericStateDialog(
            fragment.uiState.collectAsState().value,
            fragment::dismissGenericDialog)
    }
}
