/*
 * Drives the add-alias form: typed values and per-field errors live in one StateFlow, while
 * one-shot UI actions (leave screen, clear focus) go through a buffered channel. submit validates
 * both fields, then either opens an error dialog or stores and runs a pending add request. That
 * request shows a loading dialog, calls the repository, and either leaves the screen or shows an
 * error dialog. dismissDialog runs the stored reset and forgets the pending request, and
 * retryPending replays it, so retry only works after a failed add and before dismissal.
 */
package app.alias.add

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.mail.EmailValidator
import app.mail.UiText
import app.mail.injection.MailInjector
import app.mail.repository.AccountRepository
import app.ui.custom.ScreenState
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.model.AliasModel
import com.welvelia.android.lordatia.model.Failure
import com.welvelia.android.lordatia.model.Idle
import com.welvelia.android.lordatia.model.SendMailError
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AddAliasViewModel(mailInjector: MailInjector) : ViewModel() {

    companion object {
        private val LOG = org.slf4j.LoggerFactory.getLogger(AddAliasViewModel::class.java)
    }

    /**
     * Resolved on first use, which is the first addAlias call.
     */
    val repository: AccountRepository by lazy { mailInjector.accountRepository }

    // Run when the error dialog is dismissed
    private var resetCallback: (() -> Unit)? = null

    // Pending add-alias request, replayed by retryPending()
    private var addAliasCallback: (() -> Unit)? = null
    /**
     * Starts with a Hidden uiState, so no dialog or loader appears until submit.
     */
    private val stateFlow = MutableStateFlow(AddAliasScreenData(ScreenState.Hidden))
    val state = stateFlow.asStateFlow()
    /**
     * receiveAsFlow hands each event to only one collector, and the buffer lets the launched
     * senders return without waiting for the UI.
     */
    private val eventChannel = Channel<AddAliasEvent>(Channel.BUFFERED)
    val events = eventChannel.receiveAsFlow()

    /**
     * Only the dialog state is reset; field values and field errors stay as typed.
     */
    private fun resetState() {
        stateFlow.update { currentState -> currentState.copy(uiState = ScreenState.Hidden) }
    }

    private fun leaveScreen() {
        viewModelScope.launch {
            eventChannel.send(AddAliasEvent.LeaveScreenEvent)
        }
    }

    private fun clearFocus() {
        viewModelScope.launch {
            eventChannel.send(AddAliasEvent.ClearFocusEvent)
        }
    }

    /**
     * The empty check comes first, so "" gets the empty message rather than the format message.
     */
    private fun validateEmail(email: String): UiText? {
        val result = if (email.isEmpty()) {
            UiText.ResourceValue(
                R.string.error_email_empty,
            )
        } else if (!EmailValidator.isValid(email)) {
            UiText.ResourceValue(
                R.string.error_email_format,
            )
        } else {
            null
        }
        return result
    }

    private fun validateName(name: String): UiText? {
        val result = if (name.isEmpty()) {
            UiText.ResourceValue(
                R.string.error_alias_name_empty,
            )
        } else {
            null
        }
        return result
    }

    private fun showError(error: UiText, isError: Boolean = false) {
        stateFlow.update { currentState ->
            currentState.copy(
                uiState = ScreenState.Error(
                    error,
                    UiText.ResourceValue(
                        R.string.dialog_error_title,
                    ),
                    isError
                )
            )
        }
    }

    /**
     * The flag passed to the dialog is true only for SendMailError.NetworkError; the message
     * resource is chosen by AliasModel from the failure.
     */
    private fun showAddAliasError(error: Failure) {
        showError(
            UiText.ResourceValue(
                AliasModel.getErrorMessageRes(error),
            ),
            error is SendMailError.NetworkError
        )
    }

    /**
     * Both fields are checked in one update so both error flags change together. The email error
     * wins when both fail: email "" and name "" mark both fields, but the dialog shows the
     * empty-email message. A valid field keeps its old error text but hides it.
     */
    private fun validateForm(): UiText? {
        var emailValidationResult: UiText? = null
        var nameValidationResult: UiText? = null
        stateFlow.update { current ->
            emailValidationResult =
                validateEmail(current.emailTextFieldData.value)
            nameValidationResult =
                validateName(current.nameTextFieldData.value)
            current.copy(
                emailTextFieldData = current.emailTextFieldData.copy(
                    error = emailValidationResult ?: current.emailTextFieldData.error,
                    errorIsShown = emailValidationResult != null
                ),
                nameTextFieldData = current.nameTextFieldData.copy(
                    error = nameValidationResult ?: current.nameTextFieldData.error,
                    errorIsShown = nameValidationResult != null
                )
            )
        }
        return emailValidationResult ?: nameValidationResult
    }

    fun submit() {
        // The snapshot is taken before validation; validation changes no values, so the request
        // uses exactly what was validated.
        stateFlow.value.let { screenData ->
            clearFocus()
            // Cleared first, so a failed validation leaves nothing for retryPending to replay.
            addAliasCallback = null
            // Any dialog raised by this submission returns to Hidden when dismissed.
            resetCallback = {
                resetState()
            }
            validateForm()?.let { error ->
                showError(error)
                return
            }
            // Stored so retryPending can resend the same email and name after a failure.
            addAliasCallback = {
                addAliasSync(
                    email = screenData.emailTextFieldData.value,
                    name = screenData.nameTextFieldData.value
                )
            }
            addAliasCallback?.invoke()
        }
    }

    private fun addAliasSync(email: String, name: String) {
        stateFlow.update { currentState ->
            currentState.copy(uiState = ScreenState.Loading(isShownInDialog = true))
        }
        // Result types other than Idle and Failure change nothing here.
        viewModelScope.launch {
            repository.addAlias(
                aliasEmail = email,
                aliasSenderName = name,
            ).await().let { r ->
                when (r) {
                    is Idle -> {
                        leaveScreen()
                    }

                    is Failure -> {
                        showAddAliasError(r)
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Revalidates on every change, so the error flag turns off as soon as the value becomes valid.
     */
    fun onEmailChanged(newValue: String) {
        stateFlow.update { current ->
            val errorResult = validateEmail(newValue)
            current.copy(
                emailTextFieldData = current.emailTextFieldData.copy(
                    value = newValue,
                    error = errorResult ?: current.emailTextFieldData.error,
                    errorIsShown = errorResult != null
                )
            )
        }
    }

    fun onNameChanged(newValue: String) {
        stateFlow.update { current ->
            val errorResult = validateName(newValue)
            current.copy(
                nameTextFieldData = current.nameTextFieldData.copy(
                    value = newValue,
                    error = errorResult ?: current.nameTextFieldData.error,
                    errorIsShown = errorResult != null
                )
            )
        }
    }

    /**
     * Clearing the pending request here makes a later retryPending a no-op.
     */
    fun dismissDialog() {
        resetCallback?.invoke()
        resetCallback = null
        addAliasCallback = null
    }

    /**
     * Does nothing after dismissal, after a failed validation, or before any submit.
     */
    fun retryPending() {
        addAliasCallback?.invoke()
    }

    /**
     * One-shot UI commands sent through the event channel.
     */
    sealed interface AddAliasEvent {
        object LeaveScreenEvent : AddAliasEvent
        object ClearFocusEvent : AddAliasEvent
    }
}
