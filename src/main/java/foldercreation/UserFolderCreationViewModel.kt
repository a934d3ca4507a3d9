/*
 * Drives the folder-creation screen by keeping one UserFolderCreationScreenData in a state flow
 * and sending one-shot Dismissed events through a channel. On construction it collects the
 * repository's folder flow and keeps only shallow folders as parent choices. Name edits are
 * validated as they are typed. Pressing create validates again, stores cancel and retry callbacks,
 * and either starts an asynchronous creation behind a loading state or shows a bad-name error. A
 * finished creation either sends Dismissed or maps the failure to an error state, and retry is
 * offered only for network errors.
 */
package foldercreation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.model.Failure
import com.welvelia.android.lordatia.model.FolderError
import com.welvelia.android.lordatia.model.Idle
import com.welvelia.android.lordatia.model.SendMailError
import app.mail.injection.MailInjector
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import mail.model.Folder
import app.ui.custom.ScreenState
import app.mail.UiText
import app.settings.userfolders.UserFolderMapper
import app.settings.userfolders.UserFolderViewData

internal class UserFolderCreationViewModel(mailInjector: MailInjector) : ViewModel() {

    sealed interface UiEvent {
        object Dismissed : UiEvent
    }

    companion object {
        private val LOG = org.slf4j.LoggerFactory.getLogger(UserFolderCreationViewModel::class.java)
    }

    /**
     * Set by onCreateClicked to reset the screen to Hidden, and cleared after it runs once in
     * dismissPendingCancel.
     */
    private var cancelAction: (() -> Unit)? = null

    /**
     * Holds the name and parent key as they were when create was pressed, so runRetry repeats that
     * exact request even if the field has changed since.
     */
    private var retryAction: (() -> Unit)? = null

    private val folderRepository by lazy {
        mailInjector.folderListRepository
    }

    private val folderManager = UserFolderMapper()

    private val uiStateFlow = MutableStateFlow(
        UserFolderCreationScreenData(
            uiState = ScreenState.Hidden,
            userFolderTextFieldValue = "",
            userFolderTextFieldErrorMessage = null,
            parentFolder = null,
            parentFolderPickerIsShown = false,
            availableParentUserFolders = emptyList(),
        )
    )

    val uiState = uiStateFlow.asStateFlow()

    /**
     * Buffered, so a send in tryToCreateUserFolder does not suspend while no collector is active.
     * receiveAsFlow hands each event to only one collector.
     */
    private val events = Channel<UiEvent>(Channel.BUFFERED)

    val eventFlow = events.receiveAsFlow()

    init {
        viewModelScope.launch {
            folderRepository.getUserFolderOrderedByParenthoodFlow().collect { folders ->
                filterParentFolders(folders)
            }
        }
    }

    private fun clearCallbacks() {
        retryAction = null
        cancelAction = null
    }

    private fun filterParentFolders(list: List<Folder>) {
        val allUserFolders = folderManager.toUserFolderViewData(list)
        // Only folders above depth 2 are offered as parents
        val filteredUserFolders = allUserFolders.filter { folder -> folder.depth < 2 }
        // Only the choices are replaced, so a parentFolder chosen earlier stays selected even if
        // it is no longer in the list.
        uiStateFlow.value = uiStateFlow.value.copy(availableParentUserFolders = filteredUserFolders)
    }

    private fun resetFormState() {
        uiStateFlow.value = uiStateFlow.value.copy(uiState = ScreenState.Hidden)
    }

    private fun showCreationError(failure: Failure) {
        val errorMsg = when (failure) {
            FolderError.MaxFoldersReached -> UiText.ResourceValue(R.string.error_folder_max_folders_error)
            FolderError.FolderAlreadyExists -> UiText.ResourceValue(R.string.error_folder_already_exists_error)
            // Both limit errors share one subfolder message.
            FolderError.HorizontalLimit, FolderError.VerticalLimit -> UiText.ResourceValue(R.string.error_folder_subfolder_error)
            FolderError.BadFolderName -> UiText.ResourceValue(R.string.error_folder_bad_name_error)
            SendMailError.NetworkError -> UiText.ResourceValue(R.string.dialog_network_error_generic_msg)
            else -> UiText.ResourceValue(R.string.dialog_error_generic_msg)
        }
        // Only a network error allows retry, and every other failure, including a bad name, has
        // canRetry false.
        val canRetry = failure is SendMailError.NetworkError
        uiStateFlow.value =
            uiStateFlow.value.copy(uiState = ScreenState.Error(message = errorMsg, canRetry = canRetry))
    }

    private fun tryToCreateUserFolder(name: String, parentFolderKey: String?) {
        // Loading is set synchronously, before the coroutine starts, so the dialog shows while the
        // await is pending.
        uiStateFlow.value = uiStateFlow.value.copy(uiState = ScreenState.Loading(isShownInDialog = true))
        viewModelScope.launch {
            val result = folderRepository.createUserFolderAsync(name, parentFolderKey).await()
            // An Idle result sends Dismissed, and a Failure becomes an error state.
            if (result is Idle) {
                events.send(UiEvent.Dismissed)
            }
            if (result is Failure) {
                showCreationError(result)
            }
        }
    }

    fun onNameChanged(newValue: String) {
        val errorMessage = folderManager.validateFolderName(newValue)
        uiStateFlow.value = uiStateFlow.value.copy(
            userFolderTextFieldValue = newValue,
            userFolderTextFieldErrorMessage = errorMessage,
        )
    }

    fun clearName() {
        // Goes through onNameChanged, so the error message is recomputed for the empty string
        // rather than left from the old value.
        onNameChanged("")
    }

    fun onParentFolderSelected(folder: UserFolderViewData?) {
        // Selecting a folder, or null for none, also closes the picker.
        uiStateFlow.value = uiStateFlow.value.copy(parentFolder = folder, parentFolderPickerIsShown = false)
    }

    /**
     * A valid name runs the stored retryAction at once, so the first attempt and later retries
     * share one path. An invalid name shows the validation message on the field and the bad-name
     * error on the screen.
     */
    fun onCreateClicked() {
        val data = uiStateFlow.value
        val name = data.userFolderTextFieldValue
        val errorMessage = folderManager.validateFolderName(name)
        cancelAction = ::resetFormState
        // data.parentFolder is read from the snapshot taken above, which fixes the parent key for
        // every retry.
        retryAction = { tryToCreateUserFolder(name, data.parentFolder?.key) }
        if (errorMessage == null) {
            retryAction!!()
        } else {
            uiStateFlow.value = uiStateFlow.value.copy(
                userFolderTextFieldErrorMessage = errorMessage,
            )
            showCreationError(FolderError.BadFolderName)
        }
    }

    fun dismissPendingCancel() {
        // Runs the reset first, then clears both callbacks, so runRetry does nothing until create
        // is pressed again.
        cancelAction?.invoke()
        clearCallbacks()
    }

    /**
     * Returns null when no create has been attempted or after dismissPendingCancel.
     */
    fun runRetry() = retryAction?.invoke()

    fun hideParentPicker() {
        uiStateFlow.value = uiStateFlow.value.copy(parentFolderPickerIsShown = false)
    }

    fun showParentPicker() {
        uiStateFlow.value = uiStateFlow.value.copy(parentFolderPickerIsShown = true)
    }
}
