/*
 * Backs the default sender settings screen with two state flows: the account's sender addresses
 * and the screen's error state. On construction it collects the repository's sender address flow
 * on the default dispatcher, and SenderListCollector writes each emitted list into
 * senderListState. Selecting an address asks the repository to make it the default. A failure
 * becomes an Error screen state, which reset sets back to Hidden.
 */
package app.settings.defaultsender

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.mail.UiText
import app.mail.injection.MailInjector
import app.mail.repository.AccountRepository
import app.ui.custom.ScreenState
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.model.Failure
import com.welvelia.android.lordatia.model.Idle
import com.welvelia.android.lordatia.model.SendMailError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import mail.model.FromAddress

/**
 * Settings / Default sender list view model
 *
 */
class SettingsDefaultSenderViewModel(private val injector: MailInjector) : ViewModel(){

    /**
     * Resolved from the injector on first read, which happens inside the init coroutine on a
     * background thread; Kotlin's default lazy mode is synchronized, so concurrent first reads
     * share one instance.
     */
    private val repositoryLazy: Lazy<AccountRepository> = lazy { injector.accountRepository }
    private val repository by repositoryLazy

    //region [sender list]
    internal val senderListState: MutableStateFlow<List<FromAddress>> = MutableStateFlow(emptyList())
    /**
     * Read-only view of senderListState, which the collector writes through the internal mutable
     * flow; the screen sees an empty list until the first emission.
     */
    private val senderListFlow = senderListState.asStateFlow()
    val senderList: StateFlow<List<FromAddress>> get() = senderListFlow
    //endregion

    //region [screen state]
    private val uiState : MutableStateFlow<ScreenState> = MutableStateFlow(ScreenState.Hidden)
    val uiStateFlow : StateFlow<ScreenState> = uiState.asStateFlow()
    //endregion

    init {
        // Collection lasts as long as viewModelScope and is cancelled when the view model is
        // cleared.
        viewModelScope.launch(Dispatchers.Default) {
            repository.observeSenderAddresses().collect(SenderListCollector(this@SettingsDefaultSenderViewModel))
        }
    }

    //region [view event handlers]
    fun onSenderSelected(selectedFromAddress: FromAddress){
        viewModelScope.launch(Dispatchers.Default) {
            // Suspends until the repository's deferred result completes.
            val result = repository.setDefaultSender(selectedFromAddress).await()
            // An Idle result, or any result that is not a Failure, leaves uiState unchanged.
            if (result is Idle) {
                // nothing to report for this outcome
            } else if (result is Failure) {
                // Maps the failure to a message: SendMailError.NetworkError shows the network
                // error text and any other failure shows the generic error text; retry is not
                // offered, so the user must pick an address again.
                uiState.value = ScreenState.Error(
                    message = UiText.ResourceValue(
                        when (result) {
                            is SendMailError.NetworkError -> R.string.dialog_network_error_generic_msg
                            else -> R.string.dialog_error_generic_msg
                        }
                    ),
                    canRetry = false
                )
            }
        }
    }

    /**
     * Returns the screen to Hidden, for example after the error has been shown.
     */
    fun reset(){
        uiState.value = ScreenState.Hidden
    }


    //endregion
    companion object {
        private val logger: org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger(SettingsDefaultSenderViewModel::class.java)
    }
}
