/*
 * Exposes mail detail data to the UI and resolves each repository from the injector only when
 * first used. Folder loading turns a flow of unread folders into LiveData.
 */
package app.maildetail.compose

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import app.mail.injection.MailInjector
import app.mail.repository.AccountRepository
import app.mail.repository.AttachmentRepository
import app.mail.repository.ContactRepository
import app.mail.repository.FolderListRepository
import app.mail.repository.MailRepository
import mail.model.Folder
import org.slf4j.LoggerFactory

/**
 * ViewModel for mail detail screen
 */
class MailViewModel internal constructor(
    private val injector: MailInjector
) : ViewModel() {

    /**
     * Each lazy delegate asks the injector once, on first access, and caches the repository it
     * gets.
     */
    private val folderRepository: FolderListRepository by lazy { injector.folderListRepository }
    private val mailRepository: MailRepository by lazy { injector.mailRepository }
    private val contactRepository: ContactRepository by lazy { injector.contactRepository }
    private val attachmentRepository: AttachmentRepository by lazy { injector.attachmentRepository }
    private val accountRepository: AccountRepository by lazy { injector.accountRepository }

    //region Loader methods
    fun loadInboxFolders(): LiveData<List<Folder>?> = liveData {
        // emitSource passes each value of the unread-folder flow, converted by asLiveData, to the
        // returned LiveData while that LiveData has active observers.
        emitSource(folderRepository.observeUnreadFolders().asLiveData() )
    }
    //endregion

    companion object {
        private val LOGGER = LoggerFactory.getLogger(MailViewModel::class.java)
    }
}
