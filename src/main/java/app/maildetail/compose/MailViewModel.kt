package app.maildetail.compose

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import app.log.LoggerFactory
import app.mail.injection.MailInjector
import mail.model.MailFolder
import repository.AuthService
import repository.ContactStore
import repository.DatabaseService
import repository.MailConfig
import repository.SearchService

/**
 * ViewModel for mail detail screen
 */
class MailViewModel internal constructor(
    private val injector: MailInjector
) : ViewModel() {

    /**
     * Each store is fetched from the injector only on first access, so building the ViewModel
     * resolves none of them.
     */
    private val mailRepository: MailConfig by lazy { injector.mailConfig }
    private val contactRepository: ContactStore by lazy { injector.contactStore }
    private val accountRepository: DatabaseService by lazy { injector.databaseService }
    private val attachmentRepository: AuthService by lazy { injector.authService }
    private val preferencesStore: SearchService by lazy { injector.searchService }

    //region Loader methods
    fun loadInboxFolders(): LiveData<List<MailFolder>?> = liveData {
        // The unread-folders flow is converted and collected only while the returned LiveData has
        // active observers.
        emitSource(mailRepository.observeUnreadFolders().asLiveData() )
    }
    //endregion

    companion object {
        private val LOGGER = LoggerFactory.getLogger(MailViewModel::class.java)
    }
}
