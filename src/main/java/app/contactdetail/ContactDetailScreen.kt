/*
 * Shows one contact as a scrollable form with an identity section, an email section and, when
 * allowed, a delete button. All data comes from the uiState flow of ContactDetailViewModel, and
 * every edit, focus change, back press and dialog action goes back to that view model as a
 * callback. Three effects connect the screen to the view model: one loads the navigation
 * arguments, one pushes the editable flag, the edition flag and the title to the host toolbar, and
 * one collects one-shot events that either leave the screen or clear focus. ContactDetailTextField
 * is read-only outside edition mode, and it hides its error while it has focus.
 */
package app.contactdetail

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.OutlinedTextFieldDefaults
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
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.viewmodel.compose.viewModel
import app.mail.UiText
import app.theme.AppTheme
import app.theme.getGreyTypo
import app.ui.custom.EmptyCard
import app.ui.custom.genericStateDialog
import app.ui.custom.ScreenState
import app.ui.custom.TitleCard
import app.ui.custom.SecondaryCardButton
import com.welvelia.android.lordatia.R

/**
 * Entry composable for the screen. The caller owns the toolbar and the navigation, so both are
 * passed in as lambdas and called only from effects or events.
 */
@Composable
fun ContactDetailScreen(
    arguments: ContactDetailArguments,
    updateToolBar: (Boolean, Boolean, UiText) -> Unit,
    leaveContactDetail: () -> Unit,
) {
    // viewModel() gives back the same instance from the nearest ViewModelStoreOwner, so the state
    // survives recomposition and configuration changes.
    val viewModel = viewModel<ContactDetailViewModel>()
    // The State object itself is passed down rather than its value, so each composable that reads
    // .value subscribes to changes on its own.
    val uiState = viewModel.uiState.collectAsState()
    // Composition locals can only be read during composition, so the focus manager is captured
    // here for the event collector below.
    val focusManager = LocalFocusManager.current

    Surface(
        modifier = Modifier.fillMaxSize(),
        shape = RectangleShape,
        color = AppTheme.colorScheme.background,
        contentColor = AppTheme.colorScheme.onBackground,
    ) {
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The form is left out entirely while inline loading is true, and it appears once the
            // flag turns false.
            if (uiState.value.uiState.isInlineLoading.not()) {
                ContactDetailContent(
                    uiData = uiState,
                    viewModel = viewModel,
                )
            }
        }
    }

    // The confirmation dialog is composed only when the screen state is ScreenState.Hidden and
    // deleteConfirmationIsShown is true.
    if (uiState.value.uiState is ScreenState.Hidden && uiState.value.deleteConfirmationIsShown) {
        DeleteConfirmationDialog(
            onDismiss = viewModel::dismissDialog,
            onConfirm = viewModel::onEditClicked,
        )
    }

    // Receives the whole screen state. Its dismiss action goes to onDialogDismissed and its
    // confirm action goes to onDialogCancelled.
    genericStateDialog(
        genericState = uiState.value.uiState,
        onDismiss = viewModel::onDialogDismissed,
        onConfirm = viewModel::onDialogCancelled,
    )

    // System back is always intercepted. The screen leaves only when the view model later emits
    // NavigateBack.
    BackHandler {
        viewModel.onBackPressed()
    }

    // Keyed on arguments, so the view model is loaded again whenever a non-equal arguments value
    // arrives, and once on first composition.
    LaunchedEffect(arguments) {
        viewModel.setContactDetailByArguments(arguments)
    }

    // Runs once on first composition and again whenever any of the three keys changes. An
    // unrelated field edit does not call updateToolBar again.
    LaunchedEffect(
        uiState.value.isInEdition,
        uiState.value.titleTopBar,
        uiState.value.isEditable,
    ) {
        updateToolBar(
            uiState.value.isEditable,
            uiState.value.isInEdition,
            uiState.value.titleTopBar,
        )
    }

    // The Unit key starts one collector for as long as the screen stays in composition. It is
    // cancelled when the screen leaves composition.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                is ContactDetailViewModel.ContactDetailEvent.NavigateBack -> leaveContactDetail.invoke()
                is ContactDetailViewModel.ContactDetailEvent.FocusCleared -> focusManager.clearFocus()
            }
        }
    }
}

/**
 * Reads uiData.value here, so value changes recompose this content without needing the parent to
 * pass fresh values.
 */
@Composable
private fun ContactDetailContent(uiData: State<ContactDetailScreenData>, viewModel: ContactDetailViewModel) {
    TitleCard(
        title = stringResource(R.string.contact_identity),
    ) {
        // Only the first two identity fields forward focus changes to the view model. The other
        // fields keep the default no-op.
        ContactDetailTextField(
            contactDetailTextFieldData = uiData.value.firstNameTextFieldData,
            onValueChanged = viewModel::onLastNameChanged,
            isInEdition = uiData.value.isInEdition,
            onFocusChanged = viewModel::onFocusChanged,
            keyboardOptions = KeyboardOptions.Default.copy(
                imeAction = ImeAction.Next,
            ),
        )

        ContactDetailTextField(
            contactDetailTextFieldData = uiData.value.lastNameTextFieldData,
            onValueChanged = viewModel::onPostalCodeChanged,
            isInEdition = uiData.value.isInEdition,
            onFocusChanged = viewModel::onFocusChanged,
            keyboardOptions = KeyboardOptions.Default.copy(
                imeAction = ImeAction.Next,
            ),
        )

        ContactDetailTextField(
            contactDetailTextFieldData = uiData.value.companyTextFieldData,
            onValueChanged = viewModel::onNameChanged,
            isInEdition = uiData.value.isInEdition,
            keyboardOptions = KeyboardOptions.Default.copy(
                imeAction = ImeAction.Next,
            ),
        )

        ContactDetailTextField(
            contactDetailTextFieldData = uiData.value.functionTextFieldData,
            onValueChanged = viewModel::onCityChanged,
            isInEdition = uiData.value.isInEdition,
            keyboardOptions = KeyboardOptions.Default.copy(
                imeAction = ImeAction.Next,
            ),
        )
    }

    TitleCard(
        title = stringResource(R.string.contact_emails),
    ) {
        // The email fields ask for the email keyboard. Only the last one uses ImeAction.Done,
        // ending the Next chain that runs through the form.
        ContactDetailTextField(
            contactDetailTextFieldData = uiData.value.emailPersonal1TextFieldData,
            onValueChanged = viewModel::onEmailChanged,
            isInEdition = uiData.value.isInEdition,
            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
        )

        ContactDetailTextField(
            contactDetailTextFieldData = uiData.value.emailPersonal2TextFieldData,
            onValueChanged = viewModel::onPhoneChanged,
            isInEdition = uiData.value.isInEdition,
            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
        )

        ContactDetailTextField(
            contactDetailTextFieldData = uiData.value.emailWork1TextFieldData,
            onValueChanged = viewModel::onAddressChanged,
            isInEdition = uiData.value.isInEdition,
            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
        )

        ContactDetailTextField(
            contactDetailTextFieldData = uiData.value.emailWork2TextFieldData,
            onValueChanged = viewModel::onNoteChanged,
            isInEdition = uiData.value.isInEdition,
            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Email, imeAction = ImeAction.Done),
        )
    }

    // The delete card exists only while isDeletable is true, so the button is otherwise not in the
    // layout at all.
    if (uiData.value.isDeletable) {
        EmptyCard(
            modifier = Modifier.fillMaxWidth(),
            content = {
                SecondaryCardButton(
                    text = stringResource(R.string.contact_delete),
                    onClick = viewModel::onConfirmDiscard,
                    modifier = Modifier.padding(vertical = AppTheme.dimensions.verticalPadding),
                )
            },
        )
    }
}

/**
 * Row made of a label and an outlined field, with an animated error message below. The value
 * shown, the colors and the clear icon all depend on focus and on isInEdition.
 */
@Composable
fun ContactDetailTextField(
    modifier: Modifier = Modifier,
    contactDetailTextFieldData: ContactDetailTextFieldData,
    onValueChanged: (String) -> Unit,
    isInEdition: Boolean,
    onFocusChanged: (Boolean) -> Unit = {},
    keyboardOptions: KeyboardOptions,
) {
    // Remembered per field instance and driven only by the onFocusChanged modifier below.
    var isFocus by remember { mutableStateOf(false) }

    // Errors are suppressed while the field has focus. For example, if errorIsShown is true and
    // the user taps the field, the red border and the message disappear until focus leaves.
    val isError: Boolean = contactDetailTextFieldData.errorIsShown && !isFocus

    val label: String = contactDetailTextFieldData.label.asString()
    val placeholder: String? = contactDetailTextFieldData.hint?.asString()

    // region Composent
    Column(
        modifier = modifier.padding(
            horizontal = AppTheme.dimensions.horizontalPadding,
            vertical = AppTheme.dimensions.verticalPadding,
        ),
    ) {
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = label,
                modifier = Modifier
                    .weight(1f)
                    .padding(end = AppTheme.dimensions.horizontalPadding),
            )

            // An empty value shows nothing while edited with focus, else the placeholder or the label
            var value: String = contactDetailTextFieldData.value
            // Example: with an empty value outside edition, the field shows the hint, or the label
            // if there is no hint. When the field is in edition and focused, it shows "" instead,
            // so typing "a" sends "a" rather than the hint text followed by "a".
            if (value.isEmpty()) {
                value = if (isInEdition && isFocus) {
                    ""
                } else {
                    placeholder ?: label
                }
            }

            // Weights of 1f for the label and 2f for the field split the row width 1:2 between the
            // label and the field.
            OutlinedTextField(
                value = value,
                onValueChange = onValueChanged,
                modifier = Modifier
                    .weight(2f)
                    .onFocusChanged {
                        // The local flag is updated before the caller is told, so this field's own
                        // error and icon logic follows focus even when the caller ignores the
                        // callback.
                        isFocus = it.isFocused
                        onFocusChanged(it.isFocused)
                    },
                readOnly = isInEdition.not(),
                textStyle = AppTheme.typography.bodyLarge2.copy(textAlign = TextAlign.End),
                trailingIcon = if (isFocus && isInEdition) {
                    {
                        // Clears by sending "" through the same onValueChanged path as typing. The
                        // icon exists only while the field is focused and in edition.
                        IconButton(onClick = {
                            onValueChanged("")
                        }) {
                            Icon(imageVector = Icons.Default.Clear, contentDescription = null)
                        }
                    }
                } else {
                    null
                },
                isError = isError,
                keyboardOptions = keyboardOptions,
                singleLine = true,
                colors = (if (contactDetailTextFieldData.value.isNotEmpty()) {
                        AppTheme.colorScheme.onSurface
                    } else {
                        AppTheme.colorScheme.getGreyTypo()
                    }).let { textColor -> OutlinedTextFieldDefaults.colors(
                    focusedTextColor = textColor,
                    unfocusedTextColor = textColor,
                    cursorColor = AppTheme.colorScheme.primary,
                    focusedBorderColor = if (isInEdition) {
                        AppTheme.colorScheme.onSurface
                    } else {
                        AppTheme.colorScheme.surface
                    },
                    unfocusedBorderColor = if (isInEdition) {
                        AppTheme.colorScheme.onSurface
                    } else {
                        AppTheme.colorScheme.surface
                    },
                    errorBorderColor = AppTheme.colorScheme.onError,
                    focusedLabelColor = AppTheme.colorScheme.surface,
                    unfocusedLabelColor = AppTheme.colorScheme.surface,
                ) },
            )
        }

        // Visible only when the error is active and an error text exists, so an error flag without
        // a message shows only the red border.
        AnimatedVisibility(
            modifier = Modifier
                .padding(
                    top = AppTheme.dimensions.verticalPadding,
                    end = AppTheme.dimensions.horizontalPadding,
                )
                .align(Alignment.End),
            visible = isError && contactDetailTextFieldData.error != null,
        ) {
            // The "" fallback keeps the Text valid if the error becomes null while the exit
            // animation is still running.
            Text(
                text = contactDetailTextFieldData.error?.asString() ?: "",
                color = AppTheme.colorScheme.onError,
                style = AppTheme.typography.bodySmall2,
            )
        }
    }
}

/**
 * Tapping outside the dialog or pressing back calls onDismiss, the same as the cancel button.
 */
@Composable
private fun DeleteConfirmationDialog(onDismiss: () -> Unit, onConfirm: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = onConfirm,
            ) {
                Text(text = stringResource(R.string.contact_delete))
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                colors = ButtonDefaults.textButtonColors(
                    contentColor = AppTheme.colorScheme.primary,
                ),
            ) {
                // Uses the platform's own cancel string, so no app resource is needed for this
                // label.
                Text(text = stringResource(android.R.string.cancel))
            }
        },
        text = {
            Text(text = stringResource(R.string.contact_delete))
        },
    )
}
