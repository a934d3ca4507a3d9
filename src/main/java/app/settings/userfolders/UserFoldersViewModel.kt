/*
 * Holds the folder list for the screen. It starts in a non-dialog loading state with no folders.
 * For each list the repository's parent-ordered flow emits, it maps the folders to view data and
 * publishes them with the screen state set to hidden. Collection runs in viewModelScope, so it
 * stops when the ViewModel is cleared.
 */
package app.settings.userfolders

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.mail.injection.MailInjector
import app.mail.repository.FolderListRepository
import app.ui.custom.ScreenState
import org.slf4j.LoggerFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import mail.model.Folder

class UserFoldersViewModel(private val injector: MailInjector) : ViewModel() {

    /**
     * The repository is read from the injector only on the first access of service, which the init
     * block triggers.
     */
    private val serviceLazy = lazy {
        injector.folderListRepository
    }
    private val userFolderMapper = UserFolderMapper()

    private val mutableState = MutableStateFlow<UserFoldersScreenData>(
        UserFoldersScreenData(
            uiState = ScreenState.Loading(isShownInDialog = false),
            userFolders = emptyList()
        )
    )

    val uiState = mutableState.asStateFlow()

    private val service: FolderListRepository get() = serviceLazy.value

    init {
        viewModelScope.launch {
            service.getUserFolderOrderedByParenthoodFlow().collect {
                updateFolders(it)
            }
        }
    }


    private fun updateFolders(folders: List<Folder>) {
        val userFolders = userFolderMapper.toUserFolderViewData(folders)
        // copy keeps the other fields; every emission, even an empty list, ends the loading state.
        mutableState.value = mutableState.value.copy(
            uiState = ScreenState.Hidden,
            userFolders = userFolders
        )
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(UserFoldersViewModel::class.java)
    }

}
