/*
 * Drives a network-health message for the UI: state starts Hidden, becomes Error whenever the
 * action queue reports a result or showMessage is called, and goes back to Hidden on reset. The
 * account status and error LiveData come from the injector and are created only on first access.
 */
package app.networkhealth

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.mail.UiText
import app.mail.injection.MailInjector
import app.ui.custom.ScreenState
import com.welvelia.android.lordatia.model.SendMailError
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import mail.model.ResultCode2
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class NetworkHealthViewModel(
    private val injector: MailInjector
) : ViewModel() {

    /**
     * Any status other than KO maps to true.
     */
    val statusLiveData: LiveData<Boolean> by lazy { injector.accountStatus.map { it != ResultCode2.KO } }
    val healthLiveData: LiveData<SendMailError> by lazy { injector.accountLiveData }
    private val networkMonitor by lazy { injector.actionQueue }

    private val stateFlow = MutableStateFlow<ScreenState>(ScreenState.Hidden)
    val state: StateFlow<ScreenState> = stateFlow.asStateFlow()
    private var cleanup: (() -> Unit)? = null

    init {
        // Turn each reported action result into a message
        viewModelScope.launch {
            // Collection lasts until viewModelScope is cancelled; null results are skipped, and
            // only the pair's second value becomes the message.
            networkMonitor.observeActionResults().collect { action ->
                action?.let { res ->
                    showMessage(SendMailError.toMessage(res.second))
                }
            }
        }
    }

    fun reset() {
        stateFlow.value = ScreenState.Hidden
        // The cleanup runs at most once, since it is cleared right after.
        cleanup?.invoke()
        cleanup = null
    }

    fun showMessage(message: UiText) {
        stateFlow.value = ScreenState.Error(message)
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(NetworkHealthViewModel::class.java)
    }
}
