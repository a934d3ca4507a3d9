/*
 * Renders the alias details screen, with a name field, a delete button and a delete confirmation
 * dialog. UI state flows one way: AliasDetailsViewModel.uiState is collected as Compose state, and
 * user input goes back through view-model method references. Side effects run in LaunchedEffect
 * blocks, which push the toolbar title to the caller, load the alias for the given id, and collect
 * one-off events that clear focus or leave the screen.
 */
package alias.details.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.settings.SettingsTextField
import app.theme.AppTheme
import app.ui.custom.EmptyCard
import app.ui.custom.ScreenState
import app.ui.custom.TitleCard
import app.ui.custom.genericStateDialog
import app.ui.custom.SecondaryCardButton
import app.mail.UiText
import com.welvelia.android.lordatia.R

@Composable
fun AliasDetailsScreen(
    aliasId: Int,
    updateTitleToolBar: (UiText) -> Unit,
    leaveScreen: () -> Unit
) {
    // viewModel() returns the instance tied to the current ViewModelStoreOwner, so recomposition
    // reuses it and does not reset its state.
    val viewModel: AliasDetailsViewModel = viewModel()
    val state = viewModel.uiState.collectAsState()
    val focusManager = LocalFocusManager.current

    // The shared dialog helper receives the current ScreenState, along with dismiss and retry
    // callbacks on the same view model.
    genericStateDialog(state.value.uiState, viewModel::dismiss, viewModel::retry)

    Surface(
        color = AppTheme.colorScheme.background,
        contentColor = AppTheme.colorScheme.onBackground
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TitleCard(title = stringResource(R.string.settings_management_alias_title)) {
                SettingsTextField(
                    data = state.value.nameTextFieldData,
                    onValueChange = viewModel::onNameChanged
                )
                Text(
                    text = stringResource(R.string.account_name_help),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = AppTheme.dimensions.spacingXl,
                            end = AppTheme.dimensions.spacingXl,
                            bottom = AppTheme.dimensions.spacingMd
                        )
                )
                Spacer(Modifier.height(AppTheme.dimensions.spacingMd))
            }

            EmptyCard {
                SecondaryCardButton(
                    text = stringResource(R.string.alias_delete_alias),
                    onClick = viewModel::showDeleteConfirmation,
                    modifier = Modifier.padding(vertical = AppTheme.dimensions.spacingMd)
                )
            }
        }
    }

    // Both conditions are required. If deleteConfirmationIsShown becomes true while the
    // ScreenState is anything other than Hidden, the dialog stays off until the state returns to
    // Hidden.
    if (state.value.uiState is ScreenState.Hidden && state.value.deleteConfirmationIsShown) {
        DeleteConfirmationDialog(
            onDismiss = viewModel::resetState,
            onConfirm = viewModel::cancelEdit
        )
    }

    val titleToolBar = state.value.titleToolBar
    // Keying on the title restarts the effect only when the title value changes. When it does
    // restart, state.value holds that same title.
    LaunchedEffect(titleToolBar) {
        updateTitleToolBar(state.value.titleToolBar)
    }

    // Keyed on aliasId, so a new id triggers a new load, while recomposing with the same id does
    // not.
    LaunchedEffect(aliasId) {
        viewModel.setAliasFlow(aliasId)
    }

    // The Unit key starts one collector for the life of this composition, and leaving the
    // composition cancels it. It also means focusManager and leaveScreen stay as captured on first
    // launch, so a leaveScreen lambda passed in later is not used.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                is AliasDetailsViewModel.UiEvent.ClearFocus -> focusManager.clearFocus()
                is AliasDetailsViewModel.UiEvent.LeaveScreen -> leaveScreen.invoke()
            }
        }
    }
}

/**
 * Both a dismiss request and the Cancel button call onDismiss. Only the Delete button calls
 * onConfirm.
 */
@Composable
private fun DeleteConfirmationDialog(onDismiss: () -> Unit, onConfirm: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) { Text(stringResource(R.string.delete)) }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                colors = ButtonDefaults.textButtonColors(
                    contentColor = AppTheme.colorScheme.onSurface
                )
            ) {
                Text(stringResource(R.string.cancel))
            }
        },
        text = { Text(stringResource(R.string.alias_delete_description)) }
    )
}
