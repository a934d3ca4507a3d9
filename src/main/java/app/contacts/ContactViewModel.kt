/*
 * Gives the UI a live map of contacts keyed by String and a refresh that runs on the injector's IO
 * scope.
 */
package app.contacts

import androidx.annotation.UiThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.mail.injection.MailInjector
import app.mail.repository.ContactRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import mail.model.SimpleContact

class ContactViewModel(
        private val injector: MailInjector
) : ViewModel() {

    /**
     * Lazy, so the repository is read from the injector on first use rather than when the
     * ViewModel is built.
     */
    private val contactRepository = lazy { injector.contactRepository }

    private val repository: ContactRepository
        get() = contactRepository.value

    @UiThread
    fun getContactsLiveData(): LiveData<Map<String, SimpleContact>> {
        return repository.liveContactMap()
    }

    @UiThread
    fun refreshLocalContactList(): Job {
        // Returns the Job so the caller can wait for or cancel the refresh.
        return injector.ioScope.launch {
            repository.refreshLocalContactList()
        }
    }


    companion object {
        private val logger: Logger = LoggerFactory.getLogger(ContactViewModel::class.java)
    }
}
