/*
 * Shows a folder detail screen with an editable name field, an inline error line, a delete button
 * and two dialog layers, all driven by a view model. Edits and clicks go straight to view model
 * methods. The view model answers through `uiState`, collected as Compose state, and through a
 * separate `events` flow. One `LaunchedEffect` loads the folder whenever the argument changes. A
 * second effect collects events for as long as the screen is composed, turning `LeaveEvent` into
 * `goBack` and `RenameEvent` into a toolbar title update.
 */
package detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.lifecycle.viewmodel.compose.viewModel
import app.theme.AppTheme
import app.ui.custom.ScreenState
import androidx.compose.material3.Icon
import androidx.compose.ui.res.painterResource
import app.ui.custom.EmptyCard
import app.ui.custom.SecondaryCardButton
import app.ui.custom.genericStateDialog
import app.ui.custom.textField
import com.welvelia.android.lordatia.R

@Composable
fun UserFolderDetailScreen(folderFunctionalNameArgument: String, onChangeTitleInToolbar: (String) -> Unit, goBack: () -> Unit) {
    // `viewModel()` returns the instance held by the nearest ViewModelStoreOwner, so
    // recompositions reuse the same view model and its state.
    val userFolderDetailViewModel: UserFolderDetailViewModel = viewModel()
    val userFolderDetailScreenData: State<UserFolderDetailScreenData> = userFolderDetailViewModel.uiState.collectAsState()

    // The generic dialog reflects whatever `uiState` currently holds, and both of its buttons
    // report back to the view model.
    genericStateDialog(
        genericState = userFolderDetailScreenData.value.uiState,
        onDismiss = userFolderDetailViewModel::onDismissDialog,
        onConfirm = userFolderDetailViewModel::onConfirm,
    )

    // The delete confirmation is shown only while the generic state is `Hidden`, so the two
    // dialogs never stack; dismissing it calls `clearError`.
    if (userFolderDetailScreenData.value.uiState is ScreenState.Hidden && userFolderDetailScreenData.value.deleteConfirmationAreShown) {
        deleteConfirmationDialog(
            onDismiss = userFolderDetailViewModel::clearError,
            onConfirm = userFolderDetailViewModel::onDeleteClicked
        )
    }

    Column(
        modifier = Modifier
            .background(AppTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start)
    {
        EmptyCard {
            // Focus is tracked locally in the card and is not part of the view model state, so it
            // only drives the trailing icon.
            var isFocused by remember { mutableStateOf(false) }

            textField(
                label = { Text(stringResource(id = R.string.contacts_create_new_label)) },
                value = userFolderDetailScreenData.value.userFolderTextFieldValue,
                onValueChange = userFolderDetailViewModel::onNameChanged,
                modifier = Modifier
                    .fillMaxWidth()
                    .onFocusChanged { focusState -> isFocused = focusState.isFocused }
                    .padding(top = AppTheme.dimensions.spacingMd),

                isError = userFolderDetailScreenData.value.userFolderTextFieldErrorMessage != null,
                keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
                // The clear button is only offered while the field has focus
                trailingIcon = if (isFocused) {
                    {
                        IconButton(onClick = userFolderDetailViewModel::clearName) {
                            Icon(painter = painterResource(id = R.drawable.ic_close), contentDescription = null)
                        }
                    }
                } else {
                    null
                }
            )
            // A non-null error message both flags the field as an error above and adds this text
            // line; `asString()` resolves it during composition.
            userFolderDetailScreenData.value.userFolderTextFieldErrorMessage?.let { errorMessageResId ->
                Text(
                    text = errorMessageResId.asString(),
                    modifier = Modifier.padding(start = AppTheme.dimensions.spacingSm, end = AppTheme.dimensions.spacingSm),
                    color = AppTheme.colorScheme.onError
                )
            }
            // The delete button calls `showLoading` rather than opening the confirmation directly;
            // the confirmation appears once the view model sets `deleteConfirmationAreShown` and
            // the state is `Hidden`.
            SecondaryCardButton(
                text = stringResource(id = R.string.settings_user_folder_delete),
                onClick = userFolderDetailViewModel::showLoading,
                    modifier = Modifier.padding(vertical = AppTheme.dimensions.spacingXl))
        }
    }

    // The effect is keyed on the argument, so it restarts and reloads when a different folder name
    // arrives, but not on recomposition.
    LaunchedEffect(folderFunctionalNameArgument) {
        userFolderDetailViewModel.loadFolder(folderFunctionalNameArgument)
    }

    // The `Unit` key starts collection once per entry into composition, and leaving the screen
    // cancels it.
    LaunchedEffect(Unit) {
        userFolderDetailViewModel.events.collect { event ->
            when (event) {
                UserFolderDetailViewModel.UserFolderEvent.LeaveEvent -> goBack()
                is UserFolderDetailViewModel.UserFolderEvent.RenameEvent -> onChangeTitleInToolbar(event.newTitle)
            }
        }
    }
}

/**
 * Tapping outside the dialog and pressing Cancel both call `onDismiss`; only the Delete button
 * calls `onConfirm`.
 */
@Composable
private fun deleteConfirmationDialog(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,

) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = onConfirm
            ) {
                Text(stringResource(R.string.btn_delete))
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                colors = ButtonDefaults.textButtonColors(
                    contentColor = AppTheme.colorScheme.primary
                )
            ) {
                Text(stringResource(R.string.btn_cancel))
            }
        },
        text = { Text(stringResource(R.string.settings_user_folder_delete_confirmation)) }
    )
}
