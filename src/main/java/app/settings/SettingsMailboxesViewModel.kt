/*
 * Builds the state for the mailboxes settings screen from the account repository and exposes it as
 * a read-only StateFlow. At construction, two collectors turn alias and telreDor records into
 * SettingsMailboxUiModel lists, and a third coroutine runs a blocking refresh that first shows the
 * loading state. A refresh sets genericState to Hidden on Idle or to an Error message on Failure,
 * and both outcomes clear isRefreshing. Every write goes through mutableState.update, so each
 * coroutine merges only its own fields into one shared snapshot.
 */
package app.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.mail.UiText
import app.mail.injection.MailInjector
import app.ui.custom.ScreenState
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.model.Failure
import com.welvelia.android.lordatia.model.Idle
import com.welvelia.android.lordatia.model.SendMailError
import org.slf4j.LoggerFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import mail.model.FolderType

class SettingsMailboxesViewModel(private val injector: MailInjector) : ViewModel() {

    companion object {
        private val LOG = LoggerFactory.getLogger(SettingsMailboxesViewModel::class.java)
    }

    private val settingsRepository by lazy { injector.accountRepository }

    /**
     * The screen starts in a full-screen loading state with no mailboxes, and stays there until
     * refreshAliases reports Idle or Failure.
     */
    private val mutableState = MutableStateFlow(
        SettingsMailboxesUiModel(
            genericState = ScreenState.Loading(isShownInDialog = false),
            primaryAccount = null, aliases = emptyList(),
            telreDor = emptyList(), isRefreshing = false,
            isAliasesQuotaExceeded = false, isExternalAccountQuotaExceeded = false
        )
    )

    val uiState = mutableState.asStateFlow()

    init {
        viewModelScope.launch(Dispatchers.IO) {
            launch {
                // The primary account gets the fixed id 0. Only INTERNAL aliases go into the
                // aliases list, and aliases of other types are dropped.
                settingsRepository.observeAliases().collect { aliases ->
                    val primaryAccount = aliases.find { it.aliasType == FolderType.PRIMARY }
                        ?.let { SettingsMailboxUiModel(id = 0, email = it.aliasEmail) }
                    val aliases = aliases.filter { it.aliasType == FolderType.INTERNAL }
                        .map { SettingsMailboxUiModel(id = it.aliasId.toLong(), email = it.aliasEmail) }

                    // A null from checkCredentials counts as not exceeded.
                    val isQuotaExceeded = settingsRepository.checkCredentials() ?: false

                    mutableState.update {
                        it.copy(
                            primaryAccount = primaryAccount, aliases = aliases,
                            isAliasesQuotaExceeded = isQuotaExceeded
                        )
                    }
                }
            }
            launch {
                settingsRepository.observeTelreDor().collect { accounts ->
                    val telreDor = accounts
                        .map { SettingsMailboxUiModel(it.externalId, it.address, it.hasError) }
                    // The quota flag turns on at five entries, so four entries give false and five
                    // or more give true.
                    mutableState.update {
                        it.copy(
                            telreDor = telreDor,
                            isExternalAccountQuotaExceeded = telreDor.size >= 5
                        )
                    }
                }
            }
            // This runs at the same time as the collectors, so list updates may arrive before or
            // after the loading state is cleared.
            launch { refreshAliases(blocking = true) }
        }
    }

    private suspend fun refreshAliases(blocking: Boolean) {
        // Only the initial load shows the loading state. Pull-to-refresh passes false and relies
        // on isRefreshing instead.
        if (blocking) {
            showLoading()
        }
        // Results other than Idle or Failure leave both genericState and isRefreshing unchanged.
        when (val result = settingsRepository.refreshAliasPreferencesAsync().await()) {
            is Idle -> clearError()
            is Failure -> showError(result)
            else -> {}
        }
    }

    private fun showError(e: Failure) {
        // A SendMailError gets the network message, and any other Failure gets the generic one.
        val message =
            if (e is SendMailError) UiText.ResourceValue(R.string.dialog_network_error_generic_msg)
            else UiText.ResourceValue(R.string.dialog_error_generic_msg)
        mutableState.update {
            it.copy(
                genericState = ScreenState.Error(message),
                isRefreshing = false
            )
        }
    }

    private fun showLoading() {
        mutableState.update { it.copy(genericState = ScreenState.Loading(isShownInDialog = false)) }
    }

    private fun clearError() {
        mutableState.update { it.copy(genericState = ScreenState.Hidden, isRefreshing = false) }
    }

    fun dismissError() = clearError()

    fun refreshMailboxes() {
        val data = mutableState.value
        // Calls made while a refresh is running are ignored. Only showError or clearError resets
        // isRefreshing.
        if (!data.isRefreshing) {
            mutableState.update { it.copy(genericState = ScreenState.Hidden, isRefreshing = true) }
            viewModelScope.launch(Dispatchers.IO) { refreshAliases(blocking = false) }
        }
    }

    fun onRefresh() {
        refreshMailboxes()
    }
}
