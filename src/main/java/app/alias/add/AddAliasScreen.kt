/*
 * Renders a scrollable form for adding an alias, with an email field and a sender-name field, both
 * backed by AddAliasViewModel. The screen collects the view model's state flow and passes the
 * field data down. Edits go back through onEmailChanged and onNameChanged. A state dialog driven
 * by the same state lets the user dismiss it or retry. One-off events from the view model either
 * clear keyboard focus or call leaveScreen.
 */
package app.alias.add

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.layout.Spacer
import androidx.lifecycle.viewmodel.compose.viewModel
import app.settings.SettingsTextField
import app.theme.AppTheme
import app.ui.custom.genericStateDialog
import app.ui.custom.TitleCard
import com.welvelia.android.lordatia.R

@Composable
fun AddAliasScreen(
    leaveScreen: () -> Unit,
) {
    // viewModel() scopes the instance to the current ViewModelStoreOwner, so the same view model
    // survives recomposition and configuration changes.
    val viewModel: AddAliasViewModel = viewModel()
    // Every new state emission triggers recomposition, so screenData always reflects the latest
    // snapshot.
    val screenData by viewModel.state.collectAsState()
    val focusManager = LocalFocusManager.current

    // Visibility and content follow screenData.uiState; confirming calls retryPending and
    // dismissing calls dismissDialog.
    genericStateDialog(
        genericState = screenData.uiState,
        onDismiss = viewModel::dismissDialog,
        onConfirm = viewModel::retryPending,
    )

    Surface(
        color = AppTheme.colorScheme.background,
        contentColor = AppTheme.colorScheme.onBackground,
    ) {
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            TitleCard(title = stringResource(R.string.settings_management_alias_title)) {
                // The keyboard's Next action moves focus from the email field to the name field
                // below it.
                SettingsTextField(
                    data = screenData.emailTextFieldData,
                    onValueChange = viewModel::onEmailChanged,
                    keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Next)
                )

                SettingsTextField(
                    data = screenData.nameTextFieldData,
                    onValueChange = viewModel::onNameChanged,
                )

                Text(
                    text = stringResource(R.string.account_name_help),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = AppTheme.dimensions.spacingXl,
                            end = AppTheme.dimensions.spacingXl,
                            bottom = AppTheme.dimensions.spacingMd,
                        )
                )
                Spacer(modifier = Modifier.height(AppTheme.dimensions.spacingMd))
            }
        }
    }

    // Keyed on Unit, so a single collector starts when the screen enters composition and is
    // cancelled when it leaves, instead of restarting on every recomposition.
    LaunchedEffect(Unit) {
        viewModel.events.collect {
            // Events arrive separately from state, so focus clearing and navigation happen once
            // per emission and are not replayed by recomposition.
            when (it) {
                is AddAliasViewModel.AddAliasEvent.ClearFocusEvent -> focusManager.clearFocus()
                is AddAliasViewModel.AddAliasEvent.LeaveScreenEvent -> leaveScreen()
            }
        }
    }
}
