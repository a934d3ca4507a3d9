/*
 * Composable that shows a generic dialog mirroring the fragment's search state and dismisses it
 * through the fragment.
 */
package com.welvelia.android.lordatia.app.search

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import app.ui.custom.genericStateDialog
import app.ui.custom.ScreenState

class SearchDialogContent(private val fragment: SearchFragment) {

    @Composable
    operator fun invoke() {
        // Reading the collected state's value makes this composable recompose on every emitted
        // state.
        val dialogState = fragment.searchState.collectAsState()
        genericStateDialog(dialogState.unwrapState(), { fragment.dismissGenericDialog() })
    }

    private fun State<ScreenState>.unwrapState(): ScreenState {
        return this.value
    }
}
