/*
 * Shows the error view model's state through genericStateDialog, recomposing whenever that state
 * flow emits, and hands over reset as the callback.
 */
package com.welvelia.android.lordatia.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.ui.custom.genericStateDialog

@Composable
fun ErrorDialogContent(activity: LordaTiaAppActivity) {
    val errorState by activity.errorViewModel.state.collectAsState()
    genericStateDialog(
        errorState,
        activity.errorViewModel::reset,
    )
}
