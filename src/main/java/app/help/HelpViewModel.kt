/*
 * Keeps the help screen state in one StateFlow, and every public mutator changes it by copying the
 * current HelpScreenData. The initial state lists only the assistance entry plus the about
 * entries. updateTutorialListCollect later replaces helpItems, depending on whether the tutorial
 * lookup succeeds or fails. reset hides the dialog, runs the injector reset on the IO dispatcher,
 * and then calls the restart callback. The other methods read appConfig flags or open
 * appConfig.cguUrl in a custom tab.
 */
package app.help

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.browser.CustomTabsLauncher
import app.mail.UiText
import app.mail.injection.MailInjector
import app.result.DataResult
import com.welvelia.android.lordatia.R
import org.slf4j.LoggerFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import y1.TutorialRepository

/**
 * ViewModel handling the Help screen
 */
class HelpViewModel(private val mailInjector: MailInjector) : ViewModel() {

    companion object {
        private val LOG = LoggerFactory.getLogger(HelpViewModel::class.java)
    }

    /**
     * Tracks the running tutorial collection, so the next call to updateTutorialListCollect can
     * cancel it and two collectors never both write helpItems.
     */
    private var resetJob: Job? = null

    /**
     * Starts without the tutorial entry because no tutorial result exists yet; buildBaseItems can
     * read mailInjector here because constructor properties are set before property initializers
     * run.
     */
    private val _uiState = MutableStateFlow(
        HelpScreenData(
            helpItems = buildTutorialItems(false),
            aboutItems = buildBaseItems()
        )
    )
    /**
     * Read-only view for the UI; only this class writes through _uiState.
     */
    val uiState: StateFlow<HelpScreenData> = _uiState.asStateFlow()

    /**
     * The order of add calls is the display order, giving 8 entries, or 9 when the security
     * settings entry is inserted between the security and license entries.
     */
    private fun buildBaseItems(): List<HelpAction> = mutableListOf<HelpAction>().apply {
        add(HelpAction(UiText.ResourceValue(R.string.help_entry_version), HelpActionKind.Navigate(HelpDestination.VERSION)))
        add(HelpAction(UiText.ResourceValue(R.string.help_entry_reset), HelpActionKind.Reset))
        add(HelpAction(UiText.ResourceValue(R.string.help_entry_evaluate), HelpActionKind.Navigate(HelpDestination.EVALUATE)))
        add(HelpAction(UiText.ResourceValue(R.string.help_entry_cross), HelpActionKind.Navigate(HelpDestination.CROSS_APPLICATIONS)))
        add(HelpAction(UiText.ResourceValue(R.string.help_entry_security), HelpActionKind.Navigate(HelpDestination.ENTRY_SECURITY)))
        // Checked only when the list is built, which happens once in the initial state, so the
        // about list reflects the flag at construction time.
        if (hasSecuritySettings()) {
            add(HelpAction(UiText.ResourceValue(R.string.security_settings), HelpActionKind.Navigate(HelpDestination.SECURITY_SETTINGS)))
        }
        add(HelpAction(UiText.ResourceValue(R.string.help_entry_license), HelpActionKind.Navigate(HelpDestination.LICENSE)))
        add(HelpAction(UiText.ResourceValue(R.string.help_entry_legacy), HelpActionKind.Navigate(HelpDestination.LEGACY)))
        add(HelpAction(UiText.ResourceValue(R.string.help_entry_cgu), HelpActionKind.Navigate(HelpDestination.CGU)))
    }

    /**
     * Assistance always comes first; passing true appends the tutorial entry, giving two items
     * instead of one.
     */
    private fun buildTutorialItems(withTutorial: Boolean) = if (withTutorial) {
        listOf(
            HelpAction(UiText.ResourceValue(R.string.help_entry_assistance), HelpActionKind.Navigate(HelpDestination.ASSISTANCE)),
            HelpAction(UiText.ResourceValue(R.string.help_entry_tutorial), HelpActionKind.Navigate(HelpDestination.TUTORIAL))
        )
    } else {
        listOf(HelpAction(UiText.ResourceValue(R.string.help_entry_assistance), HelpActionKind.Navigate(HelpDestination.ASSISTANCE)))
    }

    /**
     * Decides whether buildBaseItems includes the security settings entry.
     */
    private fun hasSecuritySettings() = mailInjector.appConfig.isTcfV2ConsentEnabled

    /**
     * Reads the isCguUrlEnabled flag of appConfig on every call, with no caching.
     */
    fun isMailboxAvailable() = mailInjector.appConfig.isCguUrlEnabled()

    /**
     * update applies the copy atomically, so a concurrent change to another field is not lost.
     */
    fun setDeviceOrientation(orientation: Int) {
        _uiState.update { model -> model.copy(deviceOrientation = orientation) }
    }

    fun updateTutorialListCollect(enableTutorials: Boolean) {
        // Cancelling first means only the latest enableTutorials value drives helpItems, and a
        // stale collection cannot overwrite a newer result.
        resetJob?.cancel()
        // Launched in viewModelScope, so the collection also stops when the view model is cleared.
        resetJob = viewModelScope.launch {
            // Every emission of the LiveData rebuilds helpItems whatever the payload: an
            // ErrorResult leaves only assistance, and a SuccessResult gives assistance followed by
            // tutorial.
            TutorialRepository.instance().getTutorials(enableTutorials).asFlow().collect { dataResult ->
                _uiState.update { model ->
                    model.copy(
                        helpItems = when (dataResult) {
                            is DataResult.ErrorResult<*> -> buildTutorialItems(false)
                            is DataResult.SuccessResult<*> -> buildTutorialItems(true)
                        }
                    )
                }
            }
        }
    }

    /**
     * Only sets the flag; the UI reads isResetDialogShown from uiState to show the dialog.
     */
    fun showResetDialog() {
        _uiState.update { model -> model.copy(isResetDialogShown = true) }
    }

    fun hideResetDialog() {
        _uiState.update { model -> model.copy(isResetDialogShown = false) }
    }

    /**
     * Reset the application data
     * Action will be delayed as a background operation, without any blocking wait from the caller point of view
     */
    fun reset(needLogout: Boolean, restart: () -> Unit) {
        // Hidden synchronously before the launch, so the dialog closes even while the reset is
        // still running.
        hideResetDialog()
        // Runs on an IO thread, so restart is also invoked from that background thread, not from
        // the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            // The flag is inverted here: needLogout true passes false to the injector.
            mailInjector.reset(!needLogout)
            // Reached only after reset returns; if reset throws, restart is skipped.
            restart()
        }
    }

    /**
     * Does nothing when activity is null; otherwise opens appConfig.cguUrl in a custom tab.
     */
    fun openAssistance(activity: Activity?) {
        activity?.let { act ->
            CustomTabsLauncher.openUrl(act, mailInjector.appConfig.cguUrl)
        }
    }
}
