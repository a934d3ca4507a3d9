/*
 * Gathers the repositories the app uses at start and while running. It hands out the deferred
 * first-start sync steps, the login check as LiveData, folder mail, loading state and attachment
 * resolving, and it switches sync off once a send has been consumed. Each repository is taken
 * lazily from the injector on first use.
 */
package app.networkhealth

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import app.mail.injection.MailInjector
import app.mail.repository.AttachmentRepository
import app.mail.repository.AuthRepository
import app.mail.repository.MailRepository
import app.mail.repository.SyncRepository
import com.welvelia.android.lordatia.model.Result
import kotlinx.coroutines.Deferred
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class AppLifeViewModel(private val injector: MailInjector) : ViewModel() {

    companion object {
        private val LOGGER: Logger = LoggerFactory.getLogger(AppLifeViewModel::class.java)
    }

    private val authRepository: AuthRepository by lazy { injector.authRepository }
    private val syncRepository: SyncRepository by lazy { injector.syncRepository }
    private val attachmentRepository: AttachmentRepository by lazy { injector.attachmentRepository }
    private val mailRepository: MailRepository by lazy { injector.mailRepository }

    fun stageAttachments(uris: List<Uri>) = attachmentRepository.resolveUris(uris)

    /**
     * A getter, so each read starts another run of the mandatory first-start sequence and returns
     * a new Deferred.
     */
    val mailFlow: Deferred<Result<*>> get() = syncRepository.firstStartCallSequenceMandatoryPartAsync()

    val inboxFlow: Deferred<Result<*>> get() = syncRepository.firstStartCallSequenceOptionalPartAsync()

    fun getFolder(id: Long, folderFunctionalName: String) =
        mailRepository.getMailInFolder(id, folderFunctionalName)

    /**
     * Each read builds a new LiveData that calls isLogged once in viewModelScope's context and
     * emits that single value.
     */
    val isLogged: LiveData<Boolean>
        get() = liveData(viewModelScope.coroutineContext) { emit(authRepository.isLogged()) }

    fun observeLogged() =
        mailRepository.observeLoading()

    fun refreshInbox() =
        syncRepository.subsequentStartCallSequence()

    fun consumeSendSuccess() {
        mailRepository.setSyncEnabled(false)
    }
}
