/*
 * Backs a notification settings screen with three read-only state flows: push enabled, newsletters
 * included, and a dialog state. On creation, one IO coroutine starts two child collectors that
 * turn repository LiveData into flows and mirror each emission into its flow. The newsletter
 * collector also caches the raw mode. onCheckedChange writes the chosen mode through the account
 * repository, reports failures as an Error state, and clearDialog resets that state to Hidden.
 */
package app.settings.notification

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.mail.UiText
import app.mail.injection.MailInjector
import app.reporting.PushConfigSource
import app.result.PushConfigModel
import app.ui.custom.ScreenState
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.model.Failure
import com.welvelia.android.lordatia.model.Idle
import com.welvelia.android.lordatia.model.SendMailError
import org.slf4j.LoggerFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import mail.model.NewsletterMode

class NotificationViewModel(
    private val pushRepository: PushConfigSource,
    private val injector: MailInjector,
) : ViewModel() {
    companion object {

        private val LOG = LoggerFactory.getLogger(NotificationViewModel::class.java)
    }

    /**
     * Last mode seen from preferences; null until the first emission or when preferences are null.
     */
    private var newsletterMode: NewsletterMode? = null

    /**
     * Resolved from the injector on first access, which happens inside the init coroutine.
     */
    private val repository by lazy {
        injector.accountRepository
    }

    private val pushConfigFlow = MutableStateFlow(false)
    val pushConfig = pushConfigFlow.asStateFlow()

    private val newsletterFlow = MutableStateFlow(false)
    val newsletterState = newsletterFlow.asStateFlow()

    private val uiStateFlow = MutableStateFlow<ScreenState>(ScreenState.Hidden)
    val uiState = uiStateFlow.asStateFlow()

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // Each collect suspends while its source is active, so separate child launches let
            // both collectors run at once.
            launch {
                pushRepository
                    .loadLivePushConfiguration()
                    .asFlow()
                    .collect { pushConfigResult: PushConfigModel ->
                        pushConfigFlow.value = pushConfigResult.enabled
                    }
            }

            launch {
                repository.observeNotificationsPreferences().asFlow().collect {
                    newsletterMode = it?.mailTypeFilter
                    // Null preferences and any mode other than INCLUDE_NEWSLETTERS show the toggle
                    // as off.
                    newsletterFlow.value = when (it?.mailTypeFilter) {
                        NewsletterMode.INCLUDE_NEWSLETTERS -> true
                        else -> false
                    }
                }
            }
        }
    }

    fun onCheckedChange(isChecked: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // For example, checked true writes INCLUDE_NEWSLETTERS and false writes
            // SUPPRESS_NEWSLETTERS.
            val mode = if (isChecked) NewsletterMode.INCLUDE_NEWSLETTERS else NewsletterMode.SUPPRESS_NEWSLETTERS
            val previous = newsletterMode.takeIf { it != mode }
            val deferred = repository.setAppliNotifPreferencesAsync(mode).await()
            if (deferred is Idle) {
            }
            if (deferred is Failure) {
                // Non-retryable error; it stays set until clearDialog hides it.
                uiStateFlow.value = ScreenState.Error(
                    UiText.ResourceValue(
                        if (deferred is SendMailError.NetworkError) {
                            R.string.dialog_network_error_generic_msg
                        } else {
                            R.string.dialog_error_generic_msg
                        }
                    ), canRetry = false
                )
            }
        }
    }

    fun clearDialog() {
        uiStateFlow.value = ScreenState.Hidden
    }

}
