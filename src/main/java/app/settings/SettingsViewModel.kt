package app.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.mail.injection.MailInjector
import app.mail.repository.AuthRepository
import app.reporting.PushConfigSource
import app.settings.defaultsender.SettingsDefaultSenderViewModel
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Builds one SettingScreenData state from the account repository, the auth repository and the push
 * config source, and puts the toggle callbacks into that state so the screen calls back into this
 * class.
 */
class SettingsViewModel(
    private val pushRepository: PushConfigSource,
    private val mailInjector: MailInjector,
    private val authDataService: AuthRepository
) : ViewModel() {

    /**
     * Resolved lazily from mailInjector.accountRepository on first use, which happens in init when
     * the image setting is read.
     */
    private val settings by lazy { mailInjector.accountRepository }

    /**
     * Every change goes through update, and each writer copies only its own field of the latest
     * value, so the concurrent collectors below do not overwrite each other's fields.
     */
    private val _stateFlow = MutableStateFlow(SettingScreenData())

    init {
        // Runs synchronously before any collector starts, so the callbacks are present in the
        // first state the screen can read; the image value is read once here rather than observed.
        _stateFlow.update {
            it.copy(
                imageDisplaySetting = it.imageDisplaySetting.copy(
                    checked = settings.showImages(),
                    onCheckedChange = ::displayImages,
                ),
                newsletterDisplaySetting = it.newsletterDisplaySetting.copy(
                    onCheckedChange = ::displayNewsletter,
                ),
                tabletDisplaySetting = it.tabletDisplaySetting.copy(
                    onCheckedChange = ::enableTabletMode,
                ),
            )
        }
        // Each child launch collects a separate source independently, so a source that never emits
        // leaves its field at the SettingScreenData default.
        viewModelScope.launch {
            launch {
                // The account lookup runs on the IO dispatcher; a null account becomes an empty
                // name.
                val accountName = withContext(Dispatchers.IO) {
                    authDataService.getAccount().orEmpty()
                }
                _stateFlow.update {
                    it.copy(
                        accountName = accountName
                    )
                }
            }
            launch {
                // Null signatures are skipped, keeping the previous enabled value in state.
                settings.observeSignature().collect { signature ->
                    if (signature != null) {
                        _stateFlow.update {
                            it.copy(
                                signatureSetting = it.signatureSetting.copy(
                                    enabled = signature.signDefault
                                )
                            )
                        }
                    }
                }
            }
            launch {
                // The LiveData is turned into a Flow so it can be collected within viewModelScope.
                pushRepository.loadLivePushConfiguration().asFlow().collect { configModel ->
                    _stateFlow.update {
                        it.copy(
                            notificationSetting = it.notificationSetting.copy(
                                enabled = configModel.enabled
                            )
                        )
                    }
                }
            }

            launch {
                settings.newsletterFilter().asFlow().collect { signature ->
                    _stateFlow.update {
                        it.copy(
                            newsletterDisplaySetting = it.newsletterDisplaySetting.copy(
                                checked = signature
                            )
                        )
                    }
                }
            }

            launch {
                settings.observeTabletMode().asFlow().collect { signature ->
                    _stateFlow.update {
                        it.copy(
                            tabletDisplaySetting = it.tabletDisplaySetting.copy(
                                checked = signature
                            )
                        )
                    }
                }

            }
        }
    }

    private fun displayNewsletter(enabled: Boolean) {
        // Only writes the repository; the checked value in state changes when newsletterFilter
        // emits the new value to its collector in init.
        settings.setNewsletterFilterEnabled(enabled)
    }


    private fun displayImages(enabled: Boolean) {
        settings.setShowImages(enabled)
        // The image setting has no observer, so its state is updated directly here after the
        // write.
        _stateFlow.update {
            it.copy(
                imageDisplaySetting = it.imageDisplaySetting.copy(
                    checked = enabled
                )
            )
        }
    }

    private fun enableTabletMode(enabled: Boolean) {
        // Only writes the repository; the checked value follows through the observeTabletMode
        // collector in init.
        settings.setTabletModeEnabled(enabled)
    }


    /**
     * Read-only view of the state exposed to the screen.
     */
    val stateFlow = _stateFlow.asStateFlow()


    fun fullDisconnect(onDisconnect: () -> Unit) {
        // Disconnect runs on IO; the callback is a child coroutine on Main, so it runs only after
        // disconnect returns, and not at all if disconnect throws.
        viewModelScope.launch(Dispatchers.IO) {
            mailInjector.disconnect()
            launch(Dispatchers.Main) { onDisconnect.invoke() }
        }
    }

    companion object {
        private val log: Logger = LoggerFactory.getLogger(SettingsDefaultSenderViewModel::class.java)
    }
}
