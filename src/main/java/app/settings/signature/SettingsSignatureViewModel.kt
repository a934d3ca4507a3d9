/*
 * Backs the signature settings screen by mirroring the repository's signature into a screen-state
 * flow, letting the user edit the text and the switch, and writing the result back on save. A
 * collector started in init feeds updateSignature, which fills the screen values until the first
 * user edit and keeps the latest loaded MailSignature for onSave to copy. onSave either shows an
 * error, leaves without saving, or stores revert and apply closures and runs apply, which shows a
 * loading dialog and saves. runDismissAction reruns apply, and clearPendingActions runs revert and
 * then drops both closures. One-off focus and navigation requests go out as SignatureEvent values
 * through a buffered channel.
 */
package app.settings.signature

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.mail.UiText
import app.mail.extractBody
import app.mail.injection.MailInjector
import app.ui.custom.ScreenState
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.model.Failure
import com.welvelia.android.lordatia.model.Idle
import com.welvelia.android.lordatia.model.SendMailError
import controlpanel.NavLevel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import mail.model.MailSignature
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class SettingsSignatureViewModel(
    private val injector: MailInjector
) : ViewModel() {

    /**
     * Resolved on first access, and the init collector touches it, so in practice it is read
     * during construction.
     */
    private val repository by lazy { injector.accountRepository }

    /**
     * Starts Hidden so no dialog or loading overlay shows until a save or an error sets one.
     */
    private val state: MutableStateFlow<SettingsSignatureScreenData> =
        MutableStateFlow(
            SettingsSignatureScreenData(
                uiState = ScreenState.Hidden
            )
        )

    val uiState: StateFlow<SettingsSignatureScreenData> = state.asStateFlow()

    /**
     * Buffered, so a send from a launched coroutine suspends only when the buffer is full.
     * receiveAsFlow hands each event to a single collector, so an event is consumed once and not
     * replayed.
     */
    private val eventChannel = Channel<SignatureEvent>(Channel.BUFFERED)
    val eventFlow: Flow<SignatureEvent> = eventChannel.receiveAsFlow()

    // Once the user has edited the text, later signature emissions no longer overwrite the screen values
    private var signatureEdited = false

    /**
     * Set by onSave: apply performs the save, and revert returns the dialog state to Hidden.
     */
    private var pendingApplyAction: (() -> Unit)? = null
    private var pendingRevertAction: (() -> Unit)? = null

    /**
     * Latest non-null repository signature, kept even after user edits so a save copies its other
     * fields; null means nothing has loaded yet.
     */
    private var signature: MailSignature? = null

    init {
        viewModelScope.launch {
            repository.observeSignature().collect {
                updateSignature(it)
            }
        }
    }

    private fun resetState() {
        state.update { it.copy(uiState = ScreenState.Hidden) }
    }

    private fun leaveScreen() {
        viewModelScope.launch {
            eventChannel.send(SignatureEvent.LeaveScreenEvent)
        }
    }

    private fun saveSignaturePreferencesAsync(sign: MailSignature) {
        // The dialog-style loading state stays until the result arrives; Idle navigates away, and
        // Failure replaces it with an error dialog.
        state.update { it.copy(uiState = ScreenState.Loading(isShownInDialog = true)) }
        viewModelScope.launch {
            val idle = repository.updateSignature(sign).await()
            if (idle is Idle) {
                leaveScreen()
            }
            if (idle is Failure) {
                showError(idle)
            }
        }
    }

    private fun showMessage(message: UiText, canRetry: Boolean = false) {
        state.update {
            it.copy(
                uiState = ScreenState.Error(
                    message = message,
                    canRetry = canRetry
                )
            )
        }
    }

    private fun showError(error: Failure) {
        // Only a network error gets the network message with canRetry true; every other failure
        // shows the generic message without retry.
        val isNetworkError = (error is SendMailError.NetworkError)
        showMessage(
            if (isNetworkError) {
                UiText.ResourceValue(R.string.dialog_network_error_generic_msg)
            } else {
                UiText.ResourceValue(R.string.dialog_error_generic_msg)
            },
            isNetworkError
        )
    }

    private fun updateSignature(newSignature: MailSignature?) {
        // Null emissions are ignored, so a stored signature is never cleared.
        if (newSignature == null) return

        if (!signatureEdited) {
            // The screen shows the body extracted from the stored HTML, while onSave writes the
            // screen text back as signHtml.
            val signatureExtract = newSignature.signHtml.extractBody()
            val switchChecked = newSignature.signDefault
            state.update {
                it.copy(
                    signatureValue = signatureExtract,
                    signatureSwitchIsChecked = switchChecked
                )
            }
        }
        signature = newSignature
    }

    fun setLoading(isVisible: Boolean) {
        state.update { it.copy(controlPanelIsVisible = isVisible) }
    }

    fun setLogLevel(level: NavLevel) {
        state.update {
            it.copy(
                controlPanelViewData = it.controlPanelViewData.copy(
                    navLevel = level,
                    backButtonIsShown = level != NavLevel.FORMAT_ROOT && level != NavLevel.COLOR
                )
            )
        }
    }

    fun setSaveEnabled(isEnabled: Boolean) {
        state.update { it.copy(signatureSwitchIsChecked = isEnabled) }
    }

    fun onSignatureTextChanged(newValue: String) {
        state.update { it.copy(signatureValue = newValue) }
        // From here on, updateSignature stops overwriting the screen values.
        signatureEdited = true
    }

    fun clearFocus() {
        viewModelScope.launch {
            eventChannel.send(SignatureEvent.ClearFocusEvent)
        }
    }

    fun clearPendingActions() {
        // Revert runs before both slots are cleared, so the Hidden reset happens once and a later
        // runDismissAction does nothing.
        pendingRevertAction?.invoke()
        pendingRevertAction = null
        pendingApplyAction = null
    }

    fun runDismissAction() {
        // Re-invokes the last apply closure, for example to retry the save after a network error;
        // it does nothing when no closure is pending.
        pendingApplyAction?.invoke()
    }

    fun onSave() {

        // Snapshots are taken before any state change, so the comparison and the copy use the
        // values on screen when save was tapped.
        val state = this.state.value
        val sign = signature

        clearFocus()
        if (sign == null) {
            // Error occurred, signature not loaded
            showMessage(UiText.ResourceValue(R.string.dialog_error_generic_msg))
            pendingRevertAction = { resetState() }
            // Example: loaded signDefault true, switch still true and text untouched, so it
            // navigates away without saving; toggling the switch to false makes it save.
            return
        } else if (!signatureEdited && state.signatureSwitchIsChecked == sign.signDefault) {
            // Identic signature, no action needed
            leaveScreen()
            return
        }
        val newSign = sign.copy(
            signHtml = state.signatureValue,
            signDefault = state.signatureSwitchIsChecked
        )
        // Revert is stored before apply runs, so a failed save's error dialog can be hidden
        // through clearPendingActions.
        pendingRevertAction = { resetState() }
        pendingApplyAction = { saveSignaturePreferencesAsync(newSign) }
        pendingApplyAction?.invoke()
    }

    interface SignatureEvent {
        object ClearFocusEvent : SignatureEvent
        object LeaveScreenEvent : SignatureEvent
    }

    companion object {

        private val LOG: Logger = LoggerFactory.getLogger(SettingsSignatureViewModel::class.java)

    }
}
