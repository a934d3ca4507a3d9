/*
 * Renders the details screen for one external account from the state flow of
 * ExternalAccountDetailsViewModel, and sends every edit, toggle and button press back to that view
 * model's methods. One-off events flow the other way through eventFlow and update the toolbar
 * title, leave the screen or clear focus. Loading and error feedback goes through
 * genericStateDialog, driven by uiState. The disconnect confirmation dialog is drawn only while
 * that generic dialog is hidden. The account id reaches the view model through setArguments, not
 * through its constructor.
 */
package telredor.detail

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welvelia.android.lordatia.R
import app.ui.custom.EmptyCard
import app.ui.custom.genericStateDialog
import app.ui.custom.PrimaryButton
import app.ui.custom.ScreenState
import app.ui.custom.TitleCard
import app.settings.SettingsTextField
import app.mail.UiText
import app.theme.AppTheme

/**
 * Screen showing the details of an external account: the folder label, the name and the password
 * fields, plus a button to disconnect the account.
 *
 * @param id account identifier
 * @param updateToolBar action to trigger when updating the toolbar
 * @param leaveScreen action to trigger when closing the screen
 */
@Composable
fun ExternalAccountDetailsScreen(
    id: Long,
    updateToolBar: (UiText) -> Unit,
    leaveScreen: () -> Unit,
) {
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so it survives
    // recomposition and a change of id; that is why the id is pushed in later by setArguments.
    val viewModel: ExternalAccountDetailsViewModel = viewModel()
    // Reads of state.value during composition subscribe to changes, while reads inside click
    // lambdas, such as the password toggle, take the value current at the moment of the click.
    val state = viewModel.state.collectAsState()
    val focusManager = LocalFocusManager.current

    // Runs on every recomposition with the latest uiState, and hands over the view model's pending
    // and retry actions as the dialog's callbacks.
    genericStateDialog(
        state.value.uiState,
        viewModel::runPendingAction,
        viewModel::runRetryAction,
    )

    val colors = AppTheme.colorScheme
    Surface(color = colors.background, contentColor = colors.onBackground) {
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            TitleCard(title = stringResource(R.string.account_title)) {
                // The error block slides in when externalAccountError becomes non-null; the
                // fallback to an empty string below keeps the Text valid during the exit
                // animation, after the error has already turned null.
                AnimatedVisibility(visible = state.value.externalAccountError != null) {
                    Column {
                        Text(
                            text = state.value.externalAccountError?.asString() ?: "",
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    horizontal = AppTheme.dimensions.spacingXl,
                                    vertical = AppTheme.dimensions.spacingSm,
                                ),
                            color = AppTheme.colorScheme.onError,
                        )
                        Divider(modifier = Modifier.padding(horizontal = AppTheme.dimensions.spacingXl))
                    }
                }
                // The folder label field reports its changes to updateAddress, and ImeAction.Next
                // moves the keyboard on to the name field.
                SettingsTextField(
                    data = state.value.folderLabelTextFieldData,
                    onValueChange = viewModel::updateAddress,
                    keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Next),
                )
                Text(
                    text = stringResource(R.string.account_folder_description),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = AppTheme.dimensions.spacingXl,
                            end = AppTheme.dimensions.spacingXl,
                            bottom = AppTheme.dimensions.spacingSm,
                        ),
                )
                // The name field reports its changes to updateUsername.
                SettingsTextField(
                    data = state.value.nameTextFieldData,
                    onValueChange = viewModel::updateUsername,
                    keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Next),
                )
                Text(
                    text = stringResource(R.string.account_name_help),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = AppTheme.dimensions.spacingXl,
                            end = AppTheme.dimensions.spacingXl,
                            bottom = AppTheme.dimensions.spacingSm,
                        ),
                )
                // passwordIsVisible picks the rendering; for example, when it is false a typed
                // "abc" shows as three mask characters, while the stored value stays "abc".
                val visualTransformation = if (state.value.passwordIsVisible) {
                    VisualTransformation.None
                } else {
                    PasswordVisualTransformation()
                }
                SettingsTextField(
                    data = state.value.passwordTextFieldData,
                    onValueChange = viewModel::updatePassword,
                    trailingIcon = {
                        IconButton(onClick = { viewModel.onPasswordVisibilityToggled(!state.value.passwordIsVisible) }) {
                            // The button passes the negated flag to onPasswordVisibilityToggled.
                            // The icon shows the current state: the open-eye icon while the
                            // password is visible, the barred one while it is masked.
                            if (state.value.passwordIsVisible) {
                                Icon(painterResource(R.drawable.ic_oeil_pour_show_password), null)
                            } else {
                                Icon(painterResource(R.drawable.ic_oeil_barre_pour_hide_password), null)
                            }
                        }
                    },
                    visualTransformation = visualTransformation,
                    keyboardOptions = KeyboardOptions.Default.copy(
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Done,
                    ),
                )
                Spacer(Modifier.size(AppTheme.dimensions.spacingLg))
            }
            // This button only raises the confirmation flag; the account is disconnected only when
            // the dialog's confirm button calls onDisconnectClicked.
            EmptyCard {
                PrimaryButton(
                    text = stringResource(R.string.account_disconnect),
                    onClick = { viewModel.showDisconnectConfirmationDialog() },
                    modifier = Modifier.padding(vertical = AppTheme.dimensions.spacingLg),
                )
            }
        }
    }

    // Requiring ScreenState.Hidden keeps the confirmation from stacking on top of a loading or
    // error dialog. Because the flag lives in the view model, the dialog reappears after
    // recomposition until hideDialog clears it.
    if (state.value.uiState is ScreenState.Hidden && state.value.disconnectConfirmationIsShown) {
        DisconnectConfirmationDialog(
            onDismiss = { viewModel.hideDialog() },
            onConfirm = { viewModel.onDisconnectClicked() },
        )
    }

    // Keyed on id, this runs on first composition and again whenever the caller passes a different
    // id, so the view model reloads for the new account.
    LaunchedEffect(id) {
        viewModel.setArguments(id)
    }

    // Keyed on Unit, collection starts once and is cancelled only when the screen leaves
    // composition, so a toolbar event is never handled twice by restarted collectors.
    LaunchedEffect(Unit) {
        viewModel.eventFlow.collect { event ->
            when (event) {
                is ExternalAccountDetailsViewModel.ToolbarEvent.ShowTitle -> updateToolBar.invoke(event.title)
                is ExternalAccountDetailsViewModel.ToolbarEvent.LeaveScreen -> leaveScreen.invoke()
                is ExternalAccountDetailsViewModel.ToolbarEvent.ClearFocus -> focusManager.clearFocus()
            }
        }
    }
}

/**
 * Asks before disconnecting. Dismissing the dialog by tapping outside or pressing back goes
 * through onDismiss, the same path as the Cancel button.
 */
@Composable
private fun DisconnectConfirmationDialog(onDismiss: () -> Unit, onConfirm: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,

        confirmButton = {
            TextButton(onClick = onConfirm) {
                // The confirm button reuses the screen button's disconnect label, so both read the
                // same.
                Text(stringResource(R.string.account_disconnect))
            }
        },

        dismissButton = {
            TextButton(
                onClick = onDismiss,
                colors = ButtonDefaults.textButtonColors(
                    contentColor = AppTheme.colorScheme.onSurface
                ),
            ) {
                // The Cancel button uses onSurface as its content color, so it looks different
                // from the confirm action.
                Text(stringResource(R.string.cancel))
            }
        },

        text = { Text(stringResource(R.string.account_disconnect_confirmation)) }
    )
}
