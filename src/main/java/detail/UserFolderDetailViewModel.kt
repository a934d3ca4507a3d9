package detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.mail.UiText
import app.mail.injection.MailInjector
import app.settings.userfolders.UserFolderMapper
import app.ui.custom.ScreenState
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.model.FolderError
import com.welvelia.android.lordatia.model.Idle
import com.welvelia.android.lordatia.model.Failure
import com.welvelia.android.lordatia.model.SendMailError
import com.welvelia.android.lordatia.model.Success
import com.welvelia.android.lordatia.model.UnknownError
import org.slf4j.LoggerFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import mail.model.Folder

/**
 * ViewModel for renaming and deleting a user folder.
 */
class UserFolderDetailViewModel(injector: MailInjector) : ViewModel() {
    /***
     * A callback that's triggered when the dialog is dismissed.
     */
    private var dismissAction: (() -> Unit)? = null

    /***
     * A callback running the pending action, invoked again to confirm or retry it
     */
    private var retryAction: (() -> Unit)? = null

    private val service by lazy {
        injector.folderListRepository
    }

    companion object {
        /**
         * A logger for this class
         */
        private val LOG = LoggerFactory.getLogger(UserFolderDetailViewModel::class.java)
    }

    /**
     * Validator of the folder name
     */
    private val validator = UserFolderMapper()

    private val state = MutableStateFlow(
        UserFolderDetailScreenData(
            uiState = ScreenState.Hidden,
            userFolderTextFieldValue = "",
            userFolderTextFieldErrorMessage = null,
            deleteConfirmationAreShown = false
        )
    )
    /**
     * Stays null until a user-type folder is observed; delete and save need it.
     */
    private var currentFolder: Folder? = null

    private var folderName: String? = null

    /**
     * A job that's collecting the current user folder
     */
    private var folderJob: Job? = null


    /**
     * List of possible events to send back to the UI
     */
    sealed interface UserFolderEvent {
        class RenameEvent(val newTitle: String) : UserFolderEvent
        object LeaveEvent : UserFolderEvent
    }

    /**
     * A buffered channel lets the launched send return without waiting for the UI to collect.
     */
    private val eventChannel = Channel<UserFolderEvent>(Channel.BUFFERED)

    private fun showUnknownError() {
        // Dismissing this error leaves the screen rather than returning to the form.
        dismissAction = ::leaveUserFolderDetail
        showError(UnknownError)
    }

    private fun startUserFolderCollect() {
        // Any earlier collection is stopped first, so at most one collector updates the state.
        cancelFolderCollect()

        // Can't collect if the folder name is not set
        val currentFolderName = folderName ?: return

        folderJob = viewModelScope.launch {
            // Only changed folders go through, and a null folder is ignored, so the screen keeps
            // its last data.
            service.observeFolder(currentFolderName).distinctUntilChanged().collect { currentFolder ->
                // When an user folder is found send a rename event
                currentFolder?.let { showUserFolder(it) }
            }
        }
    }

    private fun cancelFolderCollect() {
        // No-op when nothing is collecting; the field is cleared before cancelling so the job is
        // never cancelled twice.
        val previousJob = folderJob ?: return
        folderJob = null
        previousJob.cancel()
    }

    /**
     * Tries to delete [folder]
     */
    private fun tryToDeleteUserFolder(folder: Folder) {
        // Stops the previous collection of the folder
        cancelFolderCollect()

        // Sets the UI in the processing state
        state.value = state.value.copy(uiState = ScreenState.Loading(true))

        // "Delete" a folder request
        viewModelScope.launch {
            // Executes the query to server
            val result = service.deleteUserFolderAsync(folder.functionalName).await()
            // Deletion successful
            if (result is Idle) {
                leaveUserFolderDetail()
            }
            // Report to UI
            if (result is Failure) {
                showError(result)
                // Collection restarts only after a failure; on success the screen is left instead.
                startUserFolderCollect()
            }
        }
    }

    private fun tryToRenameUserFolder(folder: Folder, newName: String) {
        // Sets the UI in the processing state
        state.value = state.value.copy(uiState = ScreenState.Loading(true))

        // Stops the previous collection of the folder
        cancelFolderCollect()

        // "Rename" a folder request
        viewModelScope.launch {
            // Executes the query to server
            val result = service.renameUserFolderAsync(folder.functionalName, newName).await()
            // Rename successful
            if (result is Success) {
                leaveUserFolderDetail()
            } else {
                // Report to UI
                showError(result as? Failure ?: UnknownError)
                // Starts the folder collect again
                startUserFolderCollect()
            }
        }
    }

    /**
     * Clear any callback.
     */
    private fun clearCallbacks() {
        dismissAction = null
        retryAction = null
    }

    private fun resetState() {
        state.value = state.value.copy(
            uiState = ScreenState.Hidden,
        )
    }

    private fun leaveUserFolderDetail() {
        // Ask the UI to leave the screen
        viewModelScope.launch {
            eventChannel.send(
                UserFolderEvent.LeaveEvent
            )
        }
    }

    /**
     * Handles an error
     *
     * @param failure the error to display
     */
    private fun showError(failure: Failure) {
        val message = when (failure) {
            is SendMailError.NetworkError -> UiText.ResourceValue(
                R.string.dialog_network_error_generic_msg
            )

            is FolderError.BadFolderName -> UiText.ResourceValue(
                R.string.error_folder_bad_name_error
            )

            is FolderError.FolderAlreadyExists -> UiText.ResourceValue(
                R.string.error_folder_already_exists_error
            )

            else -> UiText.ResourceValue(R.string.dialog_error_generic_msg)
        }

        // Set the error status
        state.value = state.value.copy(
            uiState = ScreenState.Error(
                message = message,
                canRetry = failure is SendMailError.NetworkError
            )
        )
    }

    /**
     * Updates the current view with new data.
     *
     * @param folder the new data
     */
    private fun showUserFolder(folder: Folder) {
        // Check if the folder has the right type
        if (!folder.isUserType()) {
            // The folder is not a user folder, we should not be able to edit it
            showUnknownError()
        } else {
            // Display the current folder data
            val currentName = if (currentFolder == null) {
                // On the first emission the name comes from the server, or "" when it has no
                // display name.
                folder.name ?: ""
            } else {
                // Later emissions keep the name being edited, so a folder update never overwrites
                // what the user typed.
                state.value.userFolderTextFieldValue
            }

            currentFolder = folder

            // An Error state is kept so a folder emission after a failure (collection restarts
            // then) does not hide the error dialog.
            state.value = state.value.copy(
                uiState = when (state.value.uiState) {
                    is ScreenState.Error -> state.value.uiState
                    else -> ScreenState.Hidden
                },
                userFolderTextFieldValue = currentName
            )

            // Sends the folder
            viewModelScope.launch {
                eventChannel.send(
                    UserFolderEvent.RenameEvent(
                        currentName
                    )
                )
            }
        }
    }

    /***
     * Checks data validity
     */
    fun onNameChanged(newValue: String) {
        // Publish the new name with its validation error
        state.value = state.value.copy(
            userFolderTextFieldValue = newValue,
            userFolderTextFieldErrorMessage = validator.validateFolderName(newValue)
        )
    }

    /**
     * Also revalidates, so the empty name gets its validation message.
     */
    fun clearName() = onNameChanged("")

    /**
     * Each event is received by one collector only and is not replayed to a later one.
     */
    val events = eventChannel.receiveAsFlow()
    val uiState = state.asStateFlow()

    /***
     * Do delete operation
     */
    fun onDeleteClicked() {
        currentFolder?.let {
            clearError()
            val action = { tryToDeleteUserFolder(it) }
            retryAction = action
            dismissAction = { resetState() }
            // Run through retryAction so onConfirm can rerun exactly the same request.
            retryAction?.invoke()
        } ?: showUnknownError()
    }

    /***
     * Callback for dialog cancellation
     */
    fun onDismissDialog() {
        dismissAction?.invoke()
        // Callbacks are cleared after dismissal, so a later confirm cannot rerun an old action.
        clearCallbacks()
    }

    /***
     * Callback for dialog confirmation
     */
    fun onConfirm() {
        // Reruns the last delete or rename; does nothing when no action is pending.
        retryAction?.invoke()
    }

    /**
     * Loads the user folder named [name].
     */
    fun loadFolder(name: String?) {
        // Check if the name is valid
        if (name == null) {
            // Without a name nothing can be observed, so the screen reports an error and leaves on
            // dismiss.
            showUnknownError()
        } else {
            this.folderName = name
            // Start the folder collect
            startUserFolderCollect()
        }
    }

    /**
     * Hides the delete confirmation
     */
    fun clearError() {
        // Only the delete confirmation flag is reset; uiState is left unchanged.
        state.value = state.value.copy(deleteConfirmationAreShown = false)
    }

    /***
     * Do save operation
     */
    fun onSaveClicked() {
        val folder = currentFolder
        if (folder == null) {
            showUnknownError()
        } else {
            // Can't update with empty name.
            val errorMessage = UiText.ResourceValue(
                R.string.error_folder_empty_error
            )
            // The name is read from the state, which holds the edited text, not the folder's
            // stored name.
            val name = state.value.userFolderTextFieldValue

            // An empty name never reaches the server, and this error offers no retry.
            if (name.isEmpty()) {
                dismissAction = { resetState() }
                state.value = state.value.copy(
                    uiState = ScreenState.Error(
                        message = errorMessage,
                        canRetry = false
                    )
                )
            } else {
                // Folder and name are captured at click time, so a retry resends the same name
                // even if the text changed since.
                val action = { tryToRenameUserFolder(folder, name) }
                retryAction = action
                dismissAction = { resetState() }
                // Try an update
                retryAction?.invoke()
            }
        }
    }

    /**
     * Shows the delete confirmation
     */
    fun showLoading() {
        // Sets the delete confirmation flag; uiState is left unchanged.
        state.value = state.value.copy(
            deleteConfirmationAreShown = true
        )
    }
}
