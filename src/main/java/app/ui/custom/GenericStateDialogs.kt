/*
 * Draws the dialogs that stand for a screen-wide state: a blocking spinner, an error prompt and a
 * list of tappable actions. genericStateDialog is the entry point. It picks one of these by the
 * ScreenState subtype and routes its two callbacks to it, with onConfirm becoming the error retry
 * and onDismiss becoming the cancel or close. errorDialog turns an error into texts and buttons
 * for confirmDialog, which lays them into a Material AlertDialog. None of these composables hold
 * state, so a dialog stays up only while the caller keeps composing it with that state.
 */
package app.ui.custom

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.theme.AppTheme
import com.welvelia.android.lordatia.R

/**
 * Spinner drawn as a size-by-size square with a fixed 5 dp stroke; the loading dialog uses the 56
 * dp default and the actions list passes 38 dp.
 */
@Composable
fun loadingView(modifier: Modifier = Modifier, size: Dp = 56.dp) {
    CircularProgressIndicator(modifier = modifier.size(size), strokeWidth = 5.dp)
}

@Composable
fun loadingDialog() {
    // The empty dismiss handler means back presses and outside taps leave the dialog open; it goes
    // away only when the caller stops composing it.
    Dialog(onDismissRequest = {}) {
        loadingView()
    }
}

/**
 * One tappable row for an action: the whole full-width box of at least 64 dp takes the click, so a
 * short title still gets a large target, and the title is centered in the primary color.
 */
@Composable
private fun actionView(action: ActionViewData) {
    Box(
        modifier = Modifier
            .clickable(onClick = action.onClick)
            .fillMaxWidth()
            .defaultMinSize(minHeight = 64.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = action.title.asString(),
            modifier = Modifier.padding(vertical = AppTheme.dimensions.spacingMd),
            color = AppTheme.colorScheme.primary,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Shows an optional header over a scrolling list of actions inside a rounded surface;
 * onDismissRequest runs on back or an outside tap, while a row tap runs only that action's
 * onClick, so nothing here closes the dialog after a pick.
 */
@Composable
fun actionsDialog(
    actions: ScreenState.ShowingActions,
    onDismissRequest: () -> Unit
) {
    Dialog(onDismissRequest = onDismissRequest) {
        Surface(
            shape = AppTheme.shapes.extraLarge,
            color = AppTheme.colorScheme.surface,
            contentColor = AppTheme.colorScheme.onSurface
        ) {
            Column(
                modifier = Modifier.padding(top = AppTheme.dimensions.spacingMd),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                if (actions.title != null) {
                    Text(
                        text = actions.title.asString(),
                        modifier = Modifier.padding(
                            horizontal = AppTheme.dimensions.spacingXl
                        ),
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.titleLarge2
                    )
                    // The subtitle sits inside the title check, so a subtitle with no title is
                    // never drawn; the spacer and divider below likewise appear only with a title.
                    if (actions.subTitle != null) {
                        Text(
                            text = actions.subTitle.asString(),
                            modifier = Modifier.padding(
                                start = AppTheme.dimensions.spacingXl,
                                top = AppTheme.dimensions.spacingSm,
                                end = AppTheme.dimensions.spacingXl
                            ),
                            textAlign = TextAlign.Center,
                            style = AppTheme.typography.bodyMedium2
                        )

                    }
                    Spacer(modifier = Modifier.height(AppTheme.dimensions.spacingMd))
                    Divider(modifier = Modifier.padding(horizontal = AppTheme.dimensions.spacingMd))
                }
                LazyColumn {
                    itemsIndexed(actions.actionViewDataList) { index, action ->
                        // Separate each action from the previous one
                        if (index > 0) {
                            Divider(modifier = Modifier.padding(horizontal = AppTheme.dimensions.spacingMd))
                        }
                        actionView(action)
                    }
                    // After the actions, one more row always shows a 38 dp spinner, kept at the
                    // same 64 dp minimum height as an action row.
                    item {
                        loadingView(
                            modifier = Modifier
                                .fillMaxWidth()
                                .defaultMinSize(minHeight = 64.dp),
                            size = 38.dp
                        )
                    }
                }
            }
        }
    }
}

/**
 * With canRetry the dialog shows Cancel, which calls cancel, and Retry, which calls retry; without
 * it there is no dismiss button and the single Close button calls cancel. dismissOnly is false, so
 * back or an outside tap also calls cancel.
 */
@Composable
fun errorDialog(error: ScreenState.Error, retry: () -> Unit, cancel: () -> Unit) {
    confirmDialog(
        title = error.title?.asString(),
        message = error.message.asString(),
        dismissText = stringResource(id = R.string.btn_cancel).takeIf { error.canRetry },
        onDismiss = cancel,
        confirmText = stringResource(
            id = if (error.canRetry) {
                R.string.btn_retry
            } else {
                R.string.btn_close
            }
        ),
        onConfirm = if (error.canRetry) retry else cancel,
        dismissOnly = false,
    )
}

@Composable
fun genericStateDialog(
    genericState: ScreenState,
    onDismiss: () -> Unit = {},
    onConfirm: () -> Unit = {}
) {
    when (genericState) {
        is ScreenState.Loading -> {
            // A Loading state whose isShownInDialog is false draws nothing here.
            if (genericState.isShownInDialog) loadingDialog()
        }
        is ScreenState.Error -> {
            errorDialog(error = genericState, retry = onConfirm, cancel = onDismiss)
        }
        is ScreenState.ShowingActions -> {
            actionsDialog(actions = genericState, onDismissRequest = onDismiss)
        }
        else -> Unit
    }
}

/**
 * Wraps AlertDialog: a null dismissText drops the dismiss button and a null title drops the title
 * slot, since each let block then yields null.
 */
@Composable
fun confirmDialog(
    title: String?,
    message: String,
    dismissText: String?,
    onDismiss: () -> Unit,
    confirmText: String,
    onConfirm: () -> Unit,
    dismissOnly: Boolean,
) {
    // With dismissOnly set, tapping outside or pressing back does nothing
    val dismiss: () -> Unit = if (dismissOnly) {
        {}
    } else {
        onDismiss
    }
    AlertDialog(
        onDismissRequest = dismiss,
        confirmButton = {
            TextButton(
                onClick = onConfirm,
            ) {
                Text(confirmText)
            }
        },
        dismissButton = dismissText?.let {
            {
                // This button always calls onDismiss, even when dismissOnly has cut off the back
                // and outside-tap path.
                TextButton(
                    onClick = onDismiss,
                ) {
                    Text(it)
                }
            }
        },
        title = title?.let {
            {
                Text(
                    text = it,
                    color = AppTheme.colorScheme.onError,
                    style = AppTheme.typography.titleLarge2
                )
            }
        },
        text = {
            Text(message)
        }
    )
}
