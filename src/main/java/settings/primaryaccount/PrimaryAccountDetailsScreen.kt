/*
 * Renders the primary account settings screen from the state of PrimaryAccountDetailsViewModel: an
 * editable name field, an optional read-only secondary email card, and a dialog driven by the
 * state's generic status. The view model's uiState flow is collected as Compose state, so each new
 * value recomposes the screen, while user edits flow back through viewModel::onValueChange. A
 * separate events flow is collected once, to clear focus or to leave the screen.
 * PrimaryAccountTextField keeps its own focus flag, which decides both when the error text shows
 * and when the clear button is offered.
 */
package settings.primaryaccount

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.viewmodel.compose.viewModel

import com.welvelia.android.lordatia.R

import app.mail.UiText

import app.theme.AppTheme

import app.ui.custom.TitleCard
import app.ui.custom.genericStateDialog
import app.ui.custom.textField

@Composable
fun PrimaryAccountDetailsScreen(
    updateTitleToolBar : (UiText) -> Unit,
    leaveScreen: () -> Unit
) {
    // viewModel() returns the instance held by the current ViewModelStoreOwner, so recompositions
    // reuse the same view model and its state.
    val viewModel = viewModel<PrimaryAccountDetailsViewModel>(
    )
    val uiState by viewModel.uiState.collectAsState()
    val focusManager = LocalFocusManager.current

    // The dialog reads uiState.uiState on every recomposition, and its dismiss and confirm
    // callbacks go straight to the view model.
    genericStateDialog(
        genericState = uiState.uiState,
        onDismiss = viewModel::onDialogDismissed,
        onConfirm = viewModel::onConfirm
    )
    Surface (
        color = AppTheme.colorScheme.background,
        contentColor = AppTheme.colorScheme.onBackground
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            TitleCard(title = stringResource(R.string.settings_management_primary_account_title)) {
                PrimaryAccountTextField(
                    data = uiState.nameTextFieldData,
                    leadingIcon = {
                        Icon(
                            painter = painterResource(R.drawable.ic_person_24),
                            contentDescription = null
                        )
                    },
                    onValueChange = viewModel::onValueChange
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
                Spacer(modifier = Modifier.size(AppTheme.dimensions.spacingMd))
            }
            // When secondaryEmail is null the whole secondary email card, title included, is left
            // out rather than shown empty.
            if (uiState.secondaryEmail != null) {
                TitleCard(title = stringResource(R.string.account_secondary_email_title)) {
                    Text(
                        text = uiState.secondaryEmail
                        ?.asString() ?: "",
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                horizontal = AppTheme.dimensions.spacingXl,
                                vertical = AppTheme.dimensions.spacingMd
                            )
                    )
                    Spacer(modifier = Modifier.size(AppTheme.dimensions.spacingMd))
                }
            }
        }
    }
    // Keyed on the title value, this runs on first composition and again only when the title
    // changes by equality, so the caller's toolbar is not updated on every recomposition.
    LaunchedEffect(uiState
        .titleToolBar) {
        updateTitleToolBar(uiState.titleToolBar)
    }
    // Keyed on Unit, this collector starts once when the screen enters composition and is
    // cancelled when it leaves, so it only receives events while the screen is shown.
    LaunchedEffect(Unit) {
        viewModel.events.collect {
            when(it) {
                is PrimaryAccountDetailsViewModel.Event.ClearFocus -> {
                    // Clearing focus makes the name field's onFocusChanged set focused to false,
                    // which lets a flagged error appear.
                    focusManager.clearFocus()
                }
                is PrimaryAccountDetailsViewModel.Event.LeaveScreen -> {
                    leaveScreen()
                }
            }
        }
    }
}

/**
 * Draws one labelled text field plus an optional error line below it, deriving error display from
 * its own focus state combined with the data passed in.
 */
@Composable
private fun PrimaryAccountTextField(
    data: PrimaryAccountTextFieldData,
    leadingIcon: @Composable (() -> Unit),
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembered per composition and updated by onFocusChanged below; it starts false, so a
    // flagged error shows until the user first focuses the field.
    var focused by remember { mutableStateOf(false) }
    // The error is hidden while the field is being edited
    val isError = !focused && data.errorIsShown
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        textField(
            label = {
                Text(text = data.label.asString())
            },
            value = data.value,
            onValueChange = onValueChange,
            modifier = modifier
                .fillMaxWidth()
                .onFocusChanged { focused = it.isFocused },
            isError = isError,
            keyboardOptions = KeyboardOptions.Default.copy(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Done,
            ),
            leadingIcon = leadingIcon,
            trailingIcon = if (data.value.isNotEmpty() && focused) {
                {
                    // Shown only while the field is focused and non-empty; clearing sends ""
                    // through the same onValueChange path as typing, so the view model treats it
                    // like any other edit.
                    IconButton(onClick = {
                        onValueChange("")
                    }) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_close_24),
                            contentDescription = null
                        )
                    }
                }
            } else {
                // Passing null removes the trailing icon slot instead of leaving an empty space.
                null
            }
        )
        // For example, with errorIsShown true, error null and the field unfocused, the generic
        // error string is shown; once the field gains focus the line disappears.
        if (isError) {
            Text(
                text = data.error?.asString() ?: stringResource(id = R.string.dialog_error_generic_msg),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = AppTheme.dimensions.spacingXl,
                        end = AppTheme.dimensions.spacingXl,
                        bottom = AppTheme.dimensions.spacingMd
                    ),
                color = AppTheme.colorScheme.onError
            )
        }
    }
}
