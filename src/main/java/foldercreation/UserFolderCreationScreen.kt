/*
 * Builds the screen for creating a user folder, with a name field and a parent-folder picker, all
 * drawn from the uiState of UserFolderCreationViewModel. Each user action is passed to a view
 * model method, and the screen redraws from the state it collects. The generic state dialog is
 * given the whole uiState. The parent picker dialog appears only when uiState is Hidden and the
 * picker flag is set. The screen closes only when the view model sends a Dismissed event on
 * eventFlow.
 */
package foldercreation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.settings.userfolders.UserFolderView
import app.settings.userfolders.UserFolderViewData
import app.theme.AppTheme
import app.ui.custom.EmptyCard
import app.ui.custom.ScreenState
import app.ui.custom.TitleCard
import app.ui.custom.genericStateDialog
import app.ui.custom.textField
import com.welvelia.android.lordatia.R

@Composable
fun UserFolderCreateScreen(
    leaveScreen: () -> Unit
) {
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so the same view
    // model and its state survive recomposition.
    val viewModel = viewModel<UserFolderCreationViewModel>()
    // Each new value from uiState recomposes the screen, so every field below is read from the
    // latest emitted screen data.
    val screenData by viewModel.uiState.collectAsState()

    // Receives the raw uiState. Dismissing the dialog calls dismissPendingCancel and confirming
    // calls runRetry, so retry and cancel logic stays in the view model.
    genericStateDialog(
        screenData.uiState,
        onDismiss = {
            viewModel.dismissPendingCancel()
        }, onConfirm = {
            viewModel.runRetry()
        })

    // Any uiState other than Hidden suppresses the picker, even while parentFolderPickerIsShown is
    // true.
    if (screenData.uiState is ScreenState.Hidden) {
        if (screenData.parentFolderPickerIsShown) {
            // Closing the dialog only hides it. A selection, which can be a folder or null for no
            // parent, goes to onParentFolderSelected.
            ParentFolderPickerDialog(
                onDismiss = {
                    viewModel.hideParentPicker()
                },
                onSelect = {
                    viewModel.onParentFolderSelected(it)
                },
                folders = screenData.availableParentUserFolders
            )
        }
    }

    Column(modifier = Modifier.background(AppTheme.colorScheme.background)) {
        EmptyCard {
            // The text comes entirely from screenData, so every keystroke goes through
            // onNameChanged and back through uiState. The field is marked as an error whenever an
            // error message is present.
            textField(
                label = {
                    Text(text = stringResource(R.string.settings_user_folder_creation_name))
                },
                value = screenData.userFolderTextFieldValue,
                onValueChange = { viewModel.onNameChanged(it) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = AppTheme.dimensions.spacingSm),
                isError = screenData.userFolderTextFieldErrorMessage != null,
                keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
                trailingIcon = if (screenData.userFolderTextFieldValue.isNotEmpty()) {
                    {
                        // The clear button is built only while the name is non-empty. Otherwise
                        // trailingIcon is null and no icon slot is shown.
                        IconButton(
                            onClick = {
                                viewModel.clearName()
                            }) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_close),
                                contentDescription = null
                            )
                        }
                    }
                } else null
            )

            // The error is text held by the view model, resolved with asString() and drawn under
            // the field in the onError color.
            screenData.userFolderTextFieldErrorMessage?.let {
                Text(
                    text = it.asString(),
                    modifier = Modifier.padding(
                        start = AppTheme.dimensions.spacingXl,
                        end = AppTheme.dimensions.spacingXl
                    ),
                    color = AppTheme.colorScheme.onError
                )
            }
            // Adds fixed bottom spacing so the card does not end right at the field or the error
            // text.
            Spacer(modifier = Modifier.size(AppTheme.dimensions.spacingMd))
        }

        //Parent Folder Picker
        TitleCard(title = stringResource(id = R.string.settings_user_folder_creation_parent),
            content = {
                if (screenData.parentFolder != null) {
                    // Shows the chosen parent with its ancestors (showParents = true). Tapping it
                    // reopens the picker, so the user can change the selection.
                    UserFolderView(
                        userFolder = screenData.parentFolder!!,
                        showParents = true,
                        onClick = {
                            viewModel.showParentPicker()
                        },
                        showChevron = true,
                        indented = false,
                    )
                } else {
                    // This placeholder row appears when no parent is set. It opens the same picker
                    // and stays at least 64dp tall so it matches the height of a folder row.
                    Row(
                        Modifier
                            .clickable { viewModel.showParentPicker() }
                            .fillMaxWidth()
                            .heightIn(min = 64.dp)
                            .padding(
                                horizontal = AppTheme.dimensions.spacingXl,
                                vertical = AppTheme.dimensions.spacingSm
                            ),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.settings_user_folder_creation_no_parent),
                            modifier = Modifier.weight(1f),
                            fontStyle = FontStyle.Italic
                        )
                        Icon(
                            painter = painterResource(id = R.drawable.ic_arrow_right),
                            contentDescription = null,
                            tint = AppTheme.colorScheme.primary
                        )
                    }
                }
            }
        )
    }

    // The Unit key starts this collector once and keeps it for as long as the screen is in
    // composition. Only Dismissed is handled, and it leaves the screen. Every other event is
    // ignored here.
    LaunchedEffect(Unit) {
        viewModel.eventFlow.collect {
            when (it) {
                UserFolderCreationViewModel.UiEvent.Dismissed -> {
                    leaveScreen()
                }
                else -> {
                    //do nothing
                }
            }
        }
    }
}

/**
 * Shows the possible parents in a modal list. The onSelect callback gets null for the no-parent
 * row or the folder that was tapped.
 */
@Composable
private fun ParentFolderPickerDialog(
    onDismiss: () -> Unit,
    onSelect: (UserFolderViewData?) -> Unit,
    folders: List<UserFolderViewData>
) {
    // onDismissRequest fires on a back press or a tap outside the dialog, which the caller maps to
    // hiding the picker.
    Dialog(onDismissRequest = onDismiss) {

        Surface(
            shape = AppTheme.shapes.large,
            color = AppTheme.colorScheme.primaryContainer,
            contentColor = AppTheme.colorScheme.onPrimaryContainer
        ) {
            Column(modifier = Modifier.padding(top = AppTheme.dimensions.spacingMd)) {
                Text(
                    text = stringResource(R.string.settings_user_folder_creation_select_parent),
                    modifier = Modifier.padding(
                        start = AppTheme.dimensions.spacingXl,
                        end = AppTheme.dimensions.spacingXl,
                        bottom = AppTheme.dimensions.spacingMd
                    ),
                    style = AppTheme.typography.titleMedium2
                )
                Divider(
                    modifier = Modifier.padding(horizontal = AppTheme.dimensions.spacingXl)
                )

                // Builds the list lazily so long folder trees compose only the rows that are
                // visible.
                LazyColumn {

                    // The first row always offers no parent and passes null, so the user can clear
                    // a parent chosen earlier.
                    item {
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .clickable { onSelect(null) }
                                .defaultMinSize(minHeight = 64.dp)
                                .padding(horizontal = AppTheme.dimensions.spacingXl),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = stringResource(R.string.settings_user_folder_creation_no_parent),
                                fontStyle = FontStyle.Italic,
                            )
                        }
                    }

                    // Rows are keyed by folder.key, and LazyColumn needs these keys to be unique.
                    // Each divider is indented by depth: a folder at depth 2 gets spacingXl on
                    // both sides plus 2 × spacingXl more on the start, so the line matches the
                    // row's nesting.
                    items(folders, key = { userFolder -> userFolder.key }) { folder ->
                        // Indent the divider according to the folder's depth
                        Divider(
                            modifier = Modifier
                                .padding(horizontal = AppTheme.dimensions.spacingXl)
                                .padding(start = AppTheme.dimensions.spacingXl * folder.depth)
                        )
                        // Here the rows are indented and show no ancestors or chevron, because the
                        // nesting already shows the hierarchy. Tapping a row selects that folder.
                        UserFolderView(
                            userFolder = folder,
                            showParents = false,
                            onClick = { onSelect(folder) },
                            showChevron = false,
                            indented = true
                        )
                    }

                    // A closing divider after the last folder, inset only on the start side.
                    item {
                        Divider(modifier = Modifier.padding(start = AppTheme.dimensions.spacingXl))
                    }
                }
            }
        }
    }
}
