/*
 * Backs the screen for renaming the primary account alias by watching the repository's alias list,
 * mirroring the primary alias into an observable screen state, and validating and saving the
 * edited name. Screen state flows out through uiState, while one-shot focus and navigation
 * requests go through a buffered channel exposed as events. Saving works through stored callbacks:
 * onSaveClicked picks a branch and may store a save action, onConfirm reruns that action as a
 * retry, and onDialogDismissed runs the dismiss action and then clears both. currentAlias is
 * written only by updateFields and is the baseline that tells whether the name was edited.
 */
package settings.primaryaccount

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.mail.UiText
import app.mail.injection.MailInjector
import app.mail.repository.AccountRepository
import app.ui.custom.ScreenState
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.model.AliasModel
import com.welvelia.android.lordatia.model.Failure
import com.welvelia.android.lordatia.model.Idle
import com.welvelia.android.lordatia.model.SendMailError
import com.welvelia.android.lordatia.model.UnknownError
import org.slf4j.LoggerFactory
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import mail.model.FolderType

class PrimaryAccountDetailsViewModel (mailInjector: MailInjector) : ViewModel() {

    companion object {
        private val logger = LoggerFactory.getLogger(PrimaryAccountDetailsViewModel::class.java)
    }

    /**
     * The repository is looked up from the injector on first access, not when the view model is
     * built.
     */
    private val repositoryLazy: Lazy<AccountRepository> = lazy { mailInjector.accountRepository }
    private val repository: AccountRepository get() = repositoryLazy.value

    private val mutableState: MutableStateFlow<PrimaryAccountDetailsScreenData> = MutableStateFlow(PrimaryAccountDetailsScreenData(ScreenState.Hidden))
    val uiState: StateFlow<PrimaryAccountDetailsScreenData> = mutableState.asStateFlow()

    /**
     * Buffered so that sends from launched coroutines need not wait for a collector, and
     * receiveAsFlow hands each event to just one collector.
     */
    private val eventChannel = Channel<Event>(Channel.BUFFERED)

    val events = eventChannel.receiveAsFlow()


    /**
     * Holds the last primary alias seen from the repository and stays null until one arrives, in
     * which case saving shows an unknown error.
     */
    private var currentAlias: AliasModel? = null

    /**
     * Holds the action that onConfirm runs; it is set only when a real save starts, so a retry
     * repeats that same save.
     */
    private var saveAction : (() -> Unit)? = null

    private var dismissAction : (() -> Unit)? = null

    init {
        viewModelScope.launch {
            repository.observeAliases().collect { aliasList ->
                val primaryAlias = aliasList.firstOrNull { it.aliasType == FolderType.PRIMARY }
                val secondaryAlias = aliasList.firstOrNull { it.aliasType == FolderType.SECONDARY }
                updateFields(primaryAlias, secondaryAlias)
            }
        }
    }

    private fun updateFields(primaryAlias: AliasModel?, secondaryAlias: AliasModel?) {

        // A list without a primary alias leaves the screen as it was.
        if (primaryAlias == null) {
            return
        }

        val previousAlias = currentAlias

        // A refresh keeps the user's edit: the field takes the new name only when it is empty or
        // still equals the previous alias name. For example, with a previous name of "Ann", a
        // field holding "Ann" becomes "Bo", while a field holding "Annie" stays "Annie".
        mutableState.update {
            it.copy(
                titleToolBar = UiText.StringValue(primaryAlias.aliasEmail),
                nameTextFieldData = it.nameTextFieldData!!.copy(
                    value = if (it.nameTextFieldData.value == previousAlias?.aliasName || it.nameTextFieldData.value.isEmpty()) {
                        primaryAlias.aliasName
                    } else {
                        it.nameTextFieldData.value
                    }
                ),
                secondaryEmail = secondaryAlias?.aliasEmail?.let { UiText.StringValue(it) }
            )
        }
        currentAlias = primaryAlias
    }


    fun onConfirm() {
        saveAction?.invoke()
    }

    /**
     * Returns true when the name is empty, after first showing or hiding the field error to match.
     */
    private fun validateName(): Boolean {
        val state = mutableState.value
        val emptyError = state.nameTextFieldData!!.value.length == 0
        if (emptyError){
            mutableState.update {
                it.copy(
                    nameTextFieldData = state.nameTextFieldData.copy(
                        error = UiText.ResourceValue(R.string.error_alias_name_empty),
                        errorIsShown = true
                    )
                )
            }
        } else {
            mutableState.update {
                it.copy(
                    nameTextFieldData = it.nameTextFieldData!!.copy(
                        errorIsShown = false
                    )
                )
            }
        }
        return emptyError
    }

    private fun requestClearFocus() {
        viewModelScope.launch {
            eventChannel.send(Event.ClearFocus)
        }
    }

    private fun hideDialog() {
        mutableState.update {
            it.copy(
                uiState = ScreenState.Hidden
            )
        }
    }

    private fun requestLeaveScreen() {
        viewModelScope.launch {
            eventChannel.send(Event.LeaveScreen)
        }
    }

    private fun showErrorDialog(errorMessage: UiText) {
        // This dialog never offers a retry, so the save action is dropped and confirm does
        // nothing.
        dismissAction = { hideDialog() }
        saveAction = null
        mutableState.update {
            it.copy(
                uiState = ScreenState.Error(
                    message = errorMessage,
                    title = UiText.ResourceValue(R.string.dialog_error_title),
                    canRetry = false
                )
            )
        }
    }

    private fun showSaveError(failure: Failure) {

        // Only a network error allows a retry; any other failure, UnknownError included, shows the
        // generic message.
        val isNetworkError = failure is SendMailError.NetworkError

        val errorMessage = if (isNetworkError){
            UiText.ResourceValue(R.string.dialog_network_error_generic_msg)
        } else {
            UiText.ResourceValue(R.string.dialog_error_generic_msg)
        }

        mutableState.update {
            it.copy(
                uiState = ScreenState.Error(
                    message = errorMessage,
                    title = UiText.ResourceValue(R.string.dialog_error_title),
                    canRetry = isNetworkError
                )
            )
        }
    }

    fun onDialogDismissed() {
        dismissAction?.invoke()
        // Both callbacks are cleared after one dismissal, so a stale action cannot run again.
        dismissAction = null
        saveAction = null
    }

    private fun trySaveDetails(primaryAlias: AliasModel) {
        mutableState.update {
            it.copy(
                uiState = ScreenState.Loading(true)
            )
        }

        viewModelScope.launch {
            val result = repository.updateAlias(primaryAlias).await()
            // On success the screen is left, and the Loading state is not reset here.
            if (result is Idle) {
                requestLeaveScreen()
            }
            if (result is Failure) {
                showSaveError(result)
            }
        }
    }


    fun onSaveClicked() {
        requestClearFocus()
        val state = mutableState.value
        val currentAliasValue = currentAlias

        // The branches are tried in order: missing alias, empty name, unchanged name, then a real
        // save.
        when {
            currentAliasValue == null -> {
                dismissAction = ::hideDialog
                showSaveError(UnknownError)
            }

            validateName() -> {
                showErrorDialog(UiText.ResourceValue(R.string.error_alias_name_empty))
            }
            // An unchanged name needs no repository call.
            currentAliasValue.aliasName == state.nameTextFieldData!!.value -> {
                requestLeaveScreen()
            }
            else -> {
                val primaryAlias = currentAliasValue.copy(aliasName = state.nameTextFieldData.value)
                dismissAction = ::hideDialog
                // The action is stored before it runs, so onConfirm can repeat this exact save
                // after a network error.
                saveAction = { trySaveDetails(primaryAlias) }
                saveAction!!()
            }
        }

    }

    fun onValueChange(newValue: String) {
        mutableState.update {
            it.copy(
                nameTextFieldData = it.nameTextFieldData!!.copy(
                    value = newValue
                )
            )
        }
        // Validating on every change shows or clears the empty-name error as the user types.
        validateName()
    }

    sealed interface Event {
        data object ClearFocus : Event

        data object LeaveScreen : Event
    }
}
