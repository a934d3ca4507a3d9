/*
 * Drives a form for adding an external mail account by holding one immutable
 * AddExternalAccountScreenData in a state flow and validating each field as it changes. submit
 * validates every field, then either opens an error dialog or sets a loading dialog and asks the
 * account repository to add the account in viewModelScope. Success sends a one-shot LeaveScreen
 * event through a buffered channel; a failure is mapped to field flags and an error dialog. submit
 * sets dismissCallback and retryCallback, so dismissDialog and runRetry only do anything after a
 * submit.
 */
package g9

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.mail.EmailValidator
import app.mail.UiText
import app.mail.injection.MailInjector
import app.mail.isBlank
import app.mail.repository.AccountRepository
import app.ui.custom.ScreenState
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.model.AccountError
import com.welvelia.android.lordatia.model.Failure
import com.welvelia.android.lordatia.model.Idle
import com.welvelia.android.lordatia.model.SendMailError
import org.slf4j.LoggerFactory
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AddExternalAccountViewModel(private val injector: MailInjector) : ViewModel() {

    /**
     * One-shot signals for the screen, sent through the channel below instead of being kept in the
     * state.
     */
    sealed interface ScreenEvent {
        object ClearFocus : ScreenEvent
        object LeaveScreen : ScreenEvent
    }

    /**
     * Resolved from the injector on first use, which is the first add attempt.
     */
    private val accountRepository: AccountRepository by lazy { injector.accountRepository }

    private val mutableUiState = MutableStateFlow(
        AddExternalAccountScreenData(
            uiState = ScreenState.Hidden
        )
    )
    val uiState: StateFlow<AddExternalAccountScreenData> = mutableUiState.asStateFlow()

    /**
     * Buffered, so events sent before the screen collects are held; with receiveAsFlow each event
     * reaches only one collector.
     */
    private val eventChannel = Channel<ScreenEvent>(Channel.BUFFERED)
    val events = eventChannel.receiveAsFlow()

    /**
     * Set by submit and cleared by dismissDialog; they hold the actions for the dialog's dismiss
     * and retry buttons.
     */
    private var dismissCallback: (() -> Unit)? = null
    private var retryCallback: (() -> Unit)? = null

    /**
     * Focus is cleared first. The values are read before validation, but validation only changes
     * error flags, so they are the values being validated. On both paths, dismiss hides the
     * dialog.
     */
    fun submit() {
        clearFocus()
        val uiData = mutableUiState.value
        val error = validateFields()
        dismissCallback = ::hideDialog
        if (error != null) {
            // A validation error opens a dialog with canRetry false and leaves nothing to retry.
            retryCallback = null
            showError(error = error)
            return
        }
        // The lambda captures the values from this submit, so runRetry resends them even if the
        // fields were edited after the failure.
        val submitAction = {
            addExternalAccountAsync(
                accountName = uiData.nameTextFieldData.value,
                email = uiData.emailTextFieldData.value,
                password = uiData.passwordTextFieldData.value
            )
        }
        retryCallback = submitAction
        submitAction()
    }

    /**
     * A valid value hides the field's error but keeps its last message. For example, with a format
     * error shown, typing a valid address sets errorIsShown false while error still holds the
     * format message. Editing email or password also hides the authentication error; editing the
     * name does not.
     */
    fun updateEmail(newValue: String) = mutableUiState.update {
        val error = validateEmail(newValue)
        return@update it.copy(
            emailTextFieldData = it.emailTextFieldData.copy(
                value = newValue,
                error = error ?: it.emailTextFieldData.error,
                errorIsShown = error != null
            ),
            authenticationErrorIsShown = false
        )
    }

    fun updateName(newValue: String) = mutableUiState.update {
        val error = validateName(newValue)
        return@update it.copy(
            nameTextFieldData = it.nameTextFieldData.copy(
                value = newValue, error = error ?: it.nameTextFieldData.error,
                errorIsShown = error != null
            )
        )
    }

    fun updatePassword(newValue: String) = mutableUiState.update {
        val error = validatePassword(newValue)
        return@update it.copy(
            passwordTextFieldData = it.passwordTextFieldData.copy(
                value = newValue,
                error = error ?: it.passwordTextFieldData.error,
                errorIsShown = error != null
            ),
            authenticationErrorIsShown = false
        )
    }

    /**
     * Runs the pending dismiss action once. Clearing both callbacks makes further calls here and
     * in runRetry do nothing until the next submit.
     */
    fun dismissDialog() {
        dismissCallback?.invoke()
        dismissCallback = null
        retryCallback = null
    }

    /**
     * The callback is not cleared, so each call starts another add attempt with the same captured
     * values.
     */
    fun runRetry() {
        retryCallback?.invoke()
    }

    fun setPasswordVisible(shown: Boolean) = mutableUiState.update {
        it.copy(passwordIsVisible = shown)
    }

    /**
     * Flags all three fields in one state update and returns the first error in name, email,
     * password order. For example, an empty name and a bad email flag both fields, but the name
     * message goes to the dialog.
     */
    private fun validateFields(): UiText? {
        var firstError: UiText? = null
        mutableUiState.update {
            val uiData = it
            val nameError = validateName(it.nameTextFieldData.value)
            val emailError = validateEmail(it.emailTextFieldData.value)
            val passwordError = validatePassword(it.passwordTextFieldData.value)
            // update may rerun this block if the state changed concurrently, so the value from the
            // last run is the one returned.
            firstError = nameError ?: emailError ?: passwordError
            return@update it.copy(
                nameTextFieldData = uiData.nameTextFieldData.copy(
                    error = nameError ?: uiData.nameTextFieldData.error,
                    errorIsShown = nameError != null
                ),
                emailTextFieldData = uiData.emailTextFieldData.copy(
                    error = emailError ?: uiData.emailTextFieldData.error,
                    errorIsShown = emailError != null
                ),
                passwordTextFieldData = uiData.passwordTextFieldData.copy(
                    error = passwordError ?: uiData.passwordTextFieldData.error,
                    errorIsShown = passwordError != null
                )
            )
        }
        return firstError
    }

    /**
     * The loading dialog is set before launching so it shows at once; the coroutine is cancelled
     * along with the ViewModel.
     */
    private fun addExternalAccountAsync(
        accountName: String,
        email: String,
        password: String,
    ) {
        mutableUiState.update {
            it.copy(
                uiState = ScreenState.Loading(isShownInDialog = true)
            )
        }
        viewModelScope.launch {
            val result =
                accountRepository.addExternalAccountAsync(accountName, email, password).await()
            // An Idle result counts as success and leaves the screen; a Failure is turned into
            // field and dialog errors.
            if (result is Idle) {
                leaveScreen()
            }
            if (result is Failure) {
                showAddResult(result)
            }
        }
    }

    /**
     * Sent from a coroutine so callers need not suspend; leaveScreen does the same.
     */
    private fun clearFocus() {
        viewModelScope.launch {
            eventChannel.send(ScreenEvent.ClearFocus)
        }
    }

    private fun leaveScreen() {
        viewModelScope.launch {
            eventChannel.send(ScreenEvent.LeaveScreen)
        }
    }

    private fun hideDialog() {
        mutableUiState.update {
            it.copy(
                uiState = ScreenState.Hidden
            )
        }
    }

    private fun showError(error: UiText, canRetry: Boolean = false) {
        mutableUiState.update {
            it.copy(uiState = ScreenState.Error(message = error, canRetry = canRetry))
        }
    }

    /**
     * Field flags are set before the dialog. Only a network error offers retry, which reruns the
     * stored submitAction.
     */
    private fun showAddResult(result: Failure) {
        updateAddResultState(result)
        showError(
            error = errorForResult(result),
            canRetry = result is SendMailError.NetworkError
        )
    }

    /**
     * Already-created and unknown-server failures also put the dialog message on the email field.
     * Bad authentication marks email and password with UiText.empty() and raises
     * authenticationErrorIsShown. Other failures pass null for both fields, so each field keeps
     * its previous message.
     */
    private fun updateAddResultState(result: Failure) = mutableUiState.update {
        val emailError = when {
            result is AccountError.AccountAlreadyCreated || result is AccountError.ServerUnknownAccount -> {
                errorForResult(result)
            }

            result is AccountError.BadAuthentication -> UiText.empty()
            else -> null
        }
        val passwordError = when (result) {
            is AccountError.BadAuthentication -> UiText.empty()
            else -> null
        }
        it.copy(
            emailTextFieldData = it.emailTextFieldData.copy(
                error = emailError ?: it.emailTextFieldData.error,
                errorIsShown = !emailError.isBlank()
            ),
            passwordTextFieldData = it.passwordTextFieldData.copy(
                error = passwordError ?: it.passwordTextFieldData.error,
                errorIsShown = !passwordError.isBlank()
            ),
            authenticationErrorIsShown = result is AccountError.BadAuthentication
        )
    }

    /**
     * Emptiness is checked before format, so an empty string gets the empty message, not the
     * format one.
     */
    private fun validateEmail(email: String): UiText? = when {
        email.isEmpty() -> UiText.ResourceValue(R.string.error_email_empty)
        !EmailValidator.isValidEmail(email) -> UiText.ResourceValue(R.string.error_email_format)
        else -> null
    }

    private fun validateName(name: String): UiText? = when {
        name.isEmpty() -> UiText.ResourceValue(R.string.error_account_name_empty)
        else -> null
    }

    private fun validatePassword(password: String): UiText? = when {
        password.isEmpty() -> UiText.ResourceValue(R.string.dalrera_account_error_password_missing)
        else -> null
    }

    /**
     * Compares the result by equality against each known failure in turn; any failure not listed
     * gets the generic add-account message.
     */
    private fun errorForResult(result: Failure): UiText = when {
        result == AccountError.AccountAlreadyCreated -> UiText.ResourceValue(
            R.string.error_details_account_mailbox_added_already
        )
        result == AccountError.TooManyAccounts -> UiText.ResourceValue(
            R.string.error_details_account_mailbox_added_more_than_5
        )
        result == AccountError.BadAuthentication -> UiText.ResourceValue(
            R.string.error_details_account_mailbox_added_invalide
        )
        result == AccountError.ServerUnknownAccount -> UiText.ResourceValue(
            R.string.error_details_account_mailbox_added_domaine_name
        )
        result == AccountError.AccountUnavailable -> UiText.ResourceValue(
            R.string.error_details_account_mailbox_added_access
        )
        result == SendMailError.NetworkError -> UiText.ResourceValue(R.string.dialog_network_error_generic_msg)
        else -> UiText.ResourceValue(R.string.error_details_account_mailbox_added_common)
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(AddExternalAccountViewModel::class.java)
    }

}
