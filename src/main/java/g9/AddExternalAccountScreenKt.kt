/*
 * Shows a scrollable form that takes a name, email and password, and binds it to
 * AddExternalAccountViewModel. Each edit goes to one of the view model's update methods, and the
 * screen redraws from the uiState it emits. A state dialog is drawn over the form from
 * state.uiState. A coroutine collects the view model's one-shot events so that the view model can
 * close the screen or clear focus.
 */
package g9

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.lifecycle.viewmodel.compose.viewModel

import g9.AddExternalAccountViewModel.ScreenEvent
import app.theme.AppTheme
import app.ui.custom.EmptyCard
import app.ui.custom.genericStateDialog
import app.settings.SettingsTextField

import com.welvelia.android.lordatia.R

@Composable
fun AddExternalAccountScreen(leaveScreen: () -> Unit) {
    // viewModel() returns the instance scoped to the current ViewModelStoreOwner, so the same view
    // model and its state survive recomposition and configuration changes.
    val viewModel: AddExternalAccountViewModel = viewModel()
    // collectAsState turns the uiState flow into Compose state, so each new emission recomposes
    // every part below that reads state.
    val state by viewModel.uiState.collectAsState()
    // The focus manager is read here in composable scope because CompositionLocals cannot be read
    // from inside the LaunchedEffect coroutine that later uses it.
    val focusManager = LocalFocusManager.current
    // The dialog is driven by state.uiState and drawn over the form; dismissing it calls
    // dismissDialog and retrying calls runRetry.
    genericStateDialog(
        state.uiState,
        onDismiss = viewModel::dismissDialog,
        onConfirm = viewModel::runRetry,
    )


    Surface(color = AppTheme.colorScheme.background, contentColor = AppTheme.colorScheme.onBackground) {
        Column(Modifier.verticalScroll(rememberScrollState())) {
            EmptyCard {
                SettingsTextField(
                    data = state.nameTextFieldData,
                    onValueChange = viewModel::updateName,
                    keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Next),
                )
                Text(
                    stringResource(R.string.account_name_help),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = AppTheme.dimensions.spacingXl,
                            end = AppTheme.dimensions.spacingXl,
                            bottom = AppTheme.dimensions.spacingMd
                        )
                )
                // The error flag combines the field's own error with authenticationErrorIsShown,
                // so a failed authentication marks both email and password. For example, a
                // well-formed email with authenticationErrorIsShown true still shows as an error.
                SettingsTextField(
                    data = state.emailTextFieldData,
                    onValueChange = viewModel::updateEmail,
                    isErrorShown = state.emailTextFieldData.errorIsShown || state.authenticationErrorIsShown,
                    keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
                )
                Spacer(Modifier.height(AppTheme.dimensions.spacingMd))
                // The transformation only changes how the text is displayed, never the stored
                // value. It is recomputed on each recomposition when passwordIsVisible changes.
                val visualTransformation =
                    if (state.passwordIsVisible) {
                        VisualTransformation.None
                    } else {
                        PasswordVisualTransformation()
                    }
                SettingsTextField(
                    data = state.passwordTextFieldData,
                    onValueChange = viewModel::updatePassword,
                    trailingIcon = {
                        // Toggles between showing and hiding the password
                        IconButton(onClick = {
                            viewModel.setPasswordVisible(!state.passwordIsVisible)
                        }) {
                            // The icon follows passwordIsVisible. With a null contentDescription,
                            // accessibility services announce no label for it.
                            if (state.passwordIsVisible) {
                                Icon(
                                    painter = painterResource(R.drawable.ic_oeil_pour_show_password),
                                    contentDescription = null
                                )
                            } else {
                                Icon(
                                    painter = painterResource(R.drawable.ic_oeil_barre_pour_hide_password),
                                    contentDescription = null
                                )
                            }
                        }
                    },
                    isErrorShown = state.passwordTextFieldData.errorIsShown || state.authenticationErrorIsShown,
                    visualTransformation = visualTransformation,
                    keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
                )
                // The message animates in and out on the same flag that marks both credential
                // fields, so the text and the red fields always appear together.
                AnimatedVisibility(state.authenticationErrorIsShown) {
                    Text(stringResource(R.string.authentication_error))
                }
                Spacer(Modifier.height(AppTheme.dimensions.spacingMd))
            }
        }
    }

    // Reacts to one-shot events sent by the view model
    LaunchedEffect(Unit) {
        // LaunchedEffect is keyed on Unit, so this collector starts once when the screen enters
        // composition and is cancelled when it leaves. collect suspends for as long as the flow
        // stays open.
        viewModel.events.collect {
            // Only LeaveScreen and ClearFocus are handled; any other event is received and
            // ignored.
            if (it is ScreenEvent.LeaveScreen) {
                leaveScreen()
            } else if (it is ScreenEvent.ClearFocus) {
                focusManager.clearFocus()
            }
        }
    }
}
