/*
 * Backs a screen that edits or disconnects one external mail account. It observes the account from
 * the repository, fills the folder label and name fields from it, and exposes all form and dialog
 * state through one StateFlow, while toolbar and navigation signals go through a buffered channel.
 * Save and disconnect set the dialog to loading, call the repository asynchronously, and then
 * either leave the screen or show an error dialog. Two stored lambdas link the dialogs to
 * follow-ups: pendingAction runs when the dialog is dismissed, and retryAction repeats the last
 * repository call. Until setArguments has delivered an account, save and disconnect only show a
 * generic error.
 */
package telredor.detail

import app.mail.UiText
import app.mail.injection.MailInjector
import app.mail.repository.AccountRepository
import app.ui.custom.ScreenState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.model.AccountError
import com.welvelia.android.lordatia.model.ExternalAccountModel
import com.welvelia.android.lordatia.model.Failure
import com.welvelia.android.lordatia.model.Idle
import com.welvelia.android.lordatia.model.SendMailError
import org.slf4j.LoggerFactory
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import mail.model.ResultCode

class ExternalAccountDetailsViewModel(
    private val injector: MailInjector
) : ViewModel() {
    private val repository: AccountRepository by lazy { injector.accountRepository }
    /**
     * Set on every emission of the observed account flow, including null. Save and disconnect read
     * it to decide whether they can act.
     */
    private var account: ExternalAccountModel? = null
    /**
     * Runs once when the current dialog is dismissed through runPendingAction. Each path that
     * opens a dialog sets it to hideDialog or leaveScreen first.
     */
    private var pendingAction: (() -> Unit)? = null
    /**
     * Repeats the last repository call with the arguments it captured. It is cleared whenever the
     * dialog's follow-up should not be a retry.
     */
    private var retryAction: (() -> Unit)? = null

    private val mutableState = MutableStateFlow(ExternalAccountDetailsScreenData(ScreenState.Hidden))
    val state: StateFlow<ExternalAccountDetailsScreenData> = mutableState.asStateFlow()

    /**
     * One-off UI signals go through a buffered channel rather than the state, so they are not
     * replayed as state would be.
     */
    private val eventChannel = Channel<ToolbarEvent>(Channel.BUFFERED)
    val eventFlow: Flow<ToolbarEvent> = eventChannel.receiveAsFlow()

    sealed interface ToolbarEvent {
        object ClearFocus : ToolbarEvent
        class ShowTitle(val title: UiText) : ToolbarEvent
        object LeaveScreen : ToolbarEvent
    }

    fun onSaveClicked() {
        clearFocus()
        val currentAccount = this.account
        if (currentAccount == null) {
            showMessage(UiText.ResourceValue(R.string.dialog_error_generic_msg))
            return
        }

        // The name, folder label and any entered password are compared. If nothing differs, the
        // screen closes without calling the repository.
        if (!hasUnsavedChanges()) {
            leaveScreen()
        } else {
            // The dismiss action is set before validation, so a validation error dialog also
            // closes through hideDialog.
            pendingAction = ::hideDialog
            retryAction = null
            validateForm()?.let {
                showMessage(it)
                return
            }

            // The lambda captures this snapshot of the fields. A retry therefore resends the
            // values from the time of the click, even if the fields were edited after it.
            mutableState.value.let {
                // The folder label is passed as the repository's name argument and the name field
                // as fromName.
                val retry = { tryToSaveDetails(
                    currentAccount.externalId,
                    it.folderLabelTextFieldData.value,
                    it.nameTextFieldData.value,
                    it.passwordTextFieldData.value
                )
                }
                retryAction = retry
                retry.invoke()
            }
        }
    }

    fun onPasswordVisibilityToggled(isVisible: Boolean) = mutableState.update {
        it.copy(passwordIsVisible = isVisible)
    }

    private fun clearFocus() {
        viewModelScope.launch {
            eventChannel.send(ToolbarEvent.ClearFocus)
        }
    }

    private fun leaveScreen() {
        viewModelScope.launch {
            eventChannel.send(ToolbarEvent.LeaveScreen)
        }
    }

    fun setArguments(externalAccountId: Long) {
        // Each call starts another collection that lives as long as viewModelScope. Every
        // emission, including null, is handed to applyAccount.
        viewModelScope.launch {
            requireRepository()
                .observeExternalAccount(externalAccountId)
                .collect { applyAccount(it) }
        }
    }

    fun updateAddress(newValue: String) = mutableState.update {
        it.copy(folderLabelTextFieldData = it.folderLabelTextFieldData.copy(value = newValue))
    }

    fun updateUsername(newValue: String) = mutableState.update {
        it.copy(nameTextFieldData = it.nameTextFieldData.copy(value = newValue))
    }

    /**
     * Marks the field as an error at once for an empty password. For a non-empty value the old
     * error text is kept but hidden, so "" shows the missing-password message and "abc" hides it.
     */
    fun updatePassword(newValue: String) = mutableState.update { state ->
        val currentFieldState = state.passwordTextFieldData
        val currentError = currentFieldState.error
        val fieldError = validatePassword(newValue)

        state.copy(
            passwordTextFieldData = currentFieldState.copy(
                value = newValue,
                error = if (fieldError != null) fieldError else currentError,
                errorIsShown = fieldError != null
            )
        )
    }

    fun onDisconnectClicked() {
        val currentAccount = account
        if (currentAccount == null) {
            // With no account loaded there is nothing to disconnect, so dismissing the error
            // closes the screen.
            pendingAction = ::leaveScreen
            retryAction = null
            showMessage(UiText.ResourceValue(R.string.dialog_error_generic_msg))
        } else {
            pendingAction = ::hideDialog
            val action = { tryToDisconnectExternalAccount(currentAccount.externalId) }
            retryAction = action
            action.invoke()
        }
    }

    /**
     * Both lambdas are cleared after the dismiss action runs, so a later retry cannot run a stale
     * call.
     */
    fun runPendingAction() {
        pendingAction?.invoke()
        pendingAction = null
        retryAction = null
    }

    /**
     * Does not clear retryAction, so the same call can be retried again after another network
     * failure.
     */
    fun runRetryAction() {
        retryAction?.invoke()
    }

    fun hideDialog() = mutableState.update {
        it.copy(uiState = ScreenState.Hidden, disconnectConfirmationIsShown = false)
    }

    /**
     * Repository error management
     */
    private fun handleFailure(failure: Failure) {
        if (failure is AccountError.BadAuthentication) {
            markPasswordInvalid()
        }

        showMessage(
            message = when (failure) {
                AccountError.BadAuthentication -> UiText.ResourceValue(R.string.error_account_password_invalid)
                AccountError.AccountUnavailable -> UiText.ResourceValue(R.string.error_details_account_mailbox_added_access)
                SendMailError.NetworkError -> UiText.ResourceValue(R.string.dialog_network_error_generic_msg)
                else -> UiText.ResourceValue(R.string.error_details_account_mailbox_updated_failed)
            },
            canRetry = failure is SendMailError.NetworkError
        )
    }

    /**
     * Shows loading before the coroutine starts. If the result is neither Idle nor Failure, the
     * loading state stays as it is.
     */
    private fun tryToDisconnectExternalAccount(externalAccountId: Long) {
        mutableState.update {
            it.copy(uiState = ScreenState.Loading(true))
        }

        viewModelScope.launch {
            val result = requireRepository().deleteExternalAccountAsync(externalAccountId).await()

            if (result is Idle) {
                leaveScreen()
            }
            if (result is Failure) {
                handleFailure(result)
            }
        }
    }

    /**
     * Follows the same loading, await and result handling as tryToDisconnectExternalAccount.
     */
    private fun tryToSaveDetails(accountId: Long, name: String, fromName: String, password: String) {
        mutableState.update {
            it.copy(uiState = ScreenState.Loading(true))
        }

        viewModelScope.launch {
            val result = requireRepository().updateExternalAccountAsync(accountId, name, fromName, password).await()

            if (result is Idle) {
                leaveScreen()
            }
            if (result is Failure) {
                handleFailure(result)
            }
        }
    }

    private fun validatePassword(password: String): UiText? {
        if (password.isEmpty()) {
            return UiText.ResourceValue(R.string.error_account_password_missing)
        }
        return null
    }

    /**
     * The message is taken out of the update lambda through a captured variable. If update runs
     * the lambda more than once, the last run's value is what is returned.
     */
    private fun validateForm(): UiText? {
        var errorMessageToShow: UiText? = null

        mutableState.update { state ->
            val currentFieldState = state.passwordTextFieldData
            val currentError = currentFieldState.error
            val fieldError = validatePassword(currentFieldState.value)
            errorMessageToShow = fieldError

            state.copy(
                passwordTextFieldData = currentFieldState.copy(
                    error = fieldError ?: currentError,
                    errorIsShown = fieldError != null
                ),
            )
        }

        return errorMessageToShow
    }

    private fun markPasswordInvalid() {
        mutableState.update { state ->
            val currentFieldState = state.passwordTextFieldData

            state.copy(
                passwordTextFieldData = currentFieldState.copy(
                    error = UiText.ResourceValue(R.string.error_account_password_invalid),
                    errorIsShown = true
                ),
            )
        }
    }

    /**
     * A null account is stored so the actions can see it, but the form is left as it is.
     */
    private fun applyAccount(externalAccount: ExternalAccountModel?) {
        account = externalAccount
        externalAccount ?: return

        var newError: UiText? = null
        mutableState.update { state ->
            val currentFolderTextFieldData = state.folderLabelTextFieldData
            val currentFolder = currentFolderTextFieldData.value
            val currentNameTextFieldData = state.nameTextFieldData
            val currentName = currentNameTextFieldData.value
            val currentExternalAccountError = state.externalAccountError

            // OK and UNKNOWN count as no error. Any code other than the three named ones falls
            // back to the technical-error message, which includes the address.
            newError = when (externalAccount.lastErrorType) {
                ResultCode.OK, ResultCode.UNKNOWN -> null
                ResultCode.AUTH_ERROR -> UiText.ResourceValue(R.string.error_details_account_mailbox_authentication_failed, externalAccount.address)
                ResultCode.ACCOUNT_LOCKED -> UiText.ResourceValue(R.string.error_details_account_mailbox_account_blocked, externalAccount.address)
                else -> UiText.ResourceValue(R.string.error_details_account_mailbox_technical_error, externalAccount.address)
            }

            // When there is no new error, the previous text is kept but hidden through
            // externalAccountErrorIsShown.
            val newExternalAccountError = newError ?: currentExternalAccountError

            // Fields are filled only while empty, so a later emission does not overwrite user
            // edits. If the user clears a field, it is filled again on the next emission.
            state.copy(
                folderLabelTextFieldData = currentFolderTextFieldData.copy(value = currentFolder.ifEmpty { externalAccount.displayName }),
                nameTextFieldData = currentNameTextFieldData.copy(value = currentName.ifEmpty { externalAccount.fromDisplayName }),
                externalAccountError = newExternalAccountError,
                externalAccountErrorIsShown = newError != null
            )
        }
        updateToolBar(UiText.StringValue(externalAccount.address))
        val accountError = newError
        // A dialog is shown for every emission that carries an error, not only the first one.
        if (accountError != null) {
            pendingAction = ::hideDialog
            retryAction = null
            showMessage(accountError)
        }
    }

    private fun showMessage(message: UiText, canRetry: Boolean = false) = mutableState.update {
        it.copy(uiState = ScreenState.Error(message, canRetry = canRetry))
    }

    private fun updateToolBar(title: UiText) {
        viewModelScope.launch {
            eventChannel.send(ToolbarEvent.ShowTitle(title))
        }
    }

    /**
     * The stored account is the baseline. For example, with fromDisplayName "Ann", displayName
     * "Inbox", unchanged fields and an empty password, the result is false and saving just leaves
     * the screen. Typing any password makes it true.
     */
    private fun hasUnsavedChanges(): Boolean {
        val currentAccount = account ?: return false
        val currentState = mutableState.value

        val nameChanged =
            currentState.nameTextFieldData.value != currentAccount.fromDisplayName
        val folderChanged =
            currentState.folderLabelTextFieldData.value != currentAccount.displayName
        val passwordChanged =
            currentState.passwordTextFieldData.value.isNotEmpty()

        return nameChanged || folderChanged || passwordChanged
    }

    /**
     * The first call triggers the lazy lookup of the repository through the injector.
     */
    private fun requireRepository(): AccountRepository {
        return repository
    }

    /**
     * The confirmation opens only while no other dialog or loading state is showing. Otherwise the
     * flag is reset to false.
     */
    fun showDisconnectConfirmationDialog() {
        mutableState.update {
            it.copy(disconnectConfirmationIsShown = it.uiState is ScreenState.Hidden)
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(ExternalAccountDetailsViewModel::class.java)
    }
}
