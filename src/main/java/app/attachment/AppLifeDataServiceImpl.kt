/*
 * Runs the mail app's startup network sequences: a version check, then folder, mail, account,
 * contact and consent refreshes, then queued action retries. A first start is split into a
 * mandatory part (version plus folder list) and an optional part (main and newsletter folder mails
 * plus preference refreshes); each returns the failure it recorded, or Idle. A later start runs
 * the version check, trims caches, opens a new sync session and then refreshes in the background.
 * The last version Deferred is kept in a field that reset clears, and the optional part shares one
 * syncError variable across its coroutines.
 */
package app.attachment

import app.mail.injection.MailInjector
import app.mail.repository.SyncRepository
import com.welvelia.android.lordatia.model.Failure
import com.welvelia.android.lordatia.model.Idle
import com.welvelia.android.lordatia.model.Result
import com.welvelia.android.lordatia.model.SendMailError
import org.slf4j.LoggerFactory
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import mail.model.MailboxState
import lordatia.ws.mapping.toStatusModel
import ws.support.WsResult

class AppLifeDataServiceImpl(injector: MailInjector) :
    BaseAttachmentDataService(injector),
    SyncRepository {
    private val mailRepository by lazy { injector.mailRepository }
    private val actionQueue by lazy { injector.actionQueue }
    private val folderListRepository by lazy { injector.folderListRepository }
    private val contactRepository by lazy { injector.contactRepository }
    private val attachmentRepository by lazy { injector.attachmentRepository }
    private val accountRepository by lazy { injector.accountRepository }
    private val consentRepository by lazy { injector.consentRepository }
    private val versionApi by lazy { injector.appLifeWsProvider }
    /**
     * Each getVersionAsync call overwrites this with its new Deferred, and reset sets it back to
     * null.
     */
    private var versionDeferred: Deferred<Result<*>>? = null

    /**
     * The base reset runs first, then the stored version Deferred is dropped so a new session
     * starts without it.
     */
    override fun reset() {
        super.reset()
        versionDeferred = null
    }

    /**
     * The returned Job completes only after the inner refresh launch has been joined, so callers
     * that join it also wait for the action queue sync.
     */
    override fun subsequentStartCallSequence(): Job {
        return scope.launch(injector.appExecutors.diskScope) {
            val result = getVersionAsync().await()
            // Only a ServerErrorType result (a WsResult.Failure from the version call) stops the
            // sequence; an Error body mapped by toStatusModel still lets it continue.
            if (result is SendMailError.ServerErrorType) return@launch

            // Cache trimming and the new sync session each wait for their own jobs, so the header
            // prefetch starts only after both finish.
            trimCache()
            newSyncSession()
            // the inbox shown (pertinent or not) is prefetched in the background
            mailRepository.updateMailHeaderListAsync(if (accountRepository.isNewsletterFilterEnabled()) "VF_pertinent" else "SF_INBOX")

            scope.launch {
                // Every call starts its work as the array is built, so all six refreshes run
                // concurrently from here.
                val refreshJobs = arrayOf(
                    folderListRepository.refreshFolderListAsync(),
                    accountRepository.refreshTelreDor(),
                    accountRepository.refreshAliasPreferencesAsync(),
                    accountRepository.refreshSignaturePreferences(),
                    contactRepository.refreshRemoteContactList(),
                    accountRepository.refreshPrefCompoAsync()
                )

                // folders first, the other calls keep running meanwhile
                joinAll(refreshJobs[0])
                // Consent starts only once the folder list has finished, and it is not waited on
                // before the next line.
                consentRepository.refreshConsent()
                // Index 0 is already done here, so this waits for the remaining five.
                joinAll(*refreshJobs)

                // Failed actions are retried and fully joined before the queue sync starts, after
                // every refresh above has completed.
                actionQueue.retryFailedActions().join()

                actionQueue.syncActionsJob().join()
            }.join()
        }
    }

    /**
     * Maps the three WsResult cases to a Result on the network scope: Success gives Idle, Failure
     * gives ServerErrorType with the default mailbox state, and Error converts its body with
     * toStatusModel.
     */
    override fun getVersionAsync(): Deferred<Result<*>> {
        return scope.async(mailStore.networkScope) {
            when (val response = versionApi.getVersion()) {
                is WsResult.Success ->
                    Idle

                is WsResult.Failure ->
                    SendMailError.ServerErrorType(MailboxState.DEFAULT)

                is WsResult.Error ->
                    response.value.toStatusModel()
            }
        }.also {
            versionDeferred = it
        }
    }

    override fun firstStartCallSequenceMandatoryPartAsync(): Deferred<Result<*>> {
        return scope.async(injector.appExecutors.diskScope) {
            var syncError: Result<*>? = null

            val versionResult = getVersionAsync().await()
            // On a version failure the folder list is never refreshed and that failure is returned
            // as is.
            if (versionResult is Failure) {
                return@async versionResult
            }

            with(folderListRepository.refreshFolderListAsync().await()) {
                // store error: the next request must be executed in any case
                if (this is Failure) {
                    syncError = this
                }
            }

            // Example: version Idle and folder refresh Failure returns that Failure, while two
            // successes return Idle.
            syncError ?: Idle
        }
    }

    override fun firstStartCallSequenceOptionalPartAsync(): Deferred<Result<*>> {
        return scope.async(injector.appExecutors.diskScope) {
            var syncError: Result<*>? = null

            val newsletterJob: Job
            val remoteUploadJob: Deferred<Result<*>>

            // With the filter off only SF_INBOX is refreshed; with it on, VF_pertinent and
            // VF_newsletter are refreshed in parallel.
            if (!accountRepository.isNewsletterFilterEnabled()) {
                remoteUploadJob = scope.async {
                    val folderKey = "SF_INBOX"

                    with(mailRepository.refreshFolderMails(folderKey).await()) {
                        if (this is Failure) {
                            syncError = this
                        }
                        this
                    }
                }

                // An empty Job keeps newsletterJob assigned in both branches, so liveJob can join
                // it, and here that join returns at once.
                newsletterJob = scope.launch { }

                // The limited load of 8 mails waits for the folder refresh but is not joined by
                // this method, so it may still be running when the result is returned.
                scope.launch {
                    val folderKey = "SF_INBOX"
                    remoteUploadJob.join()
                    mailRepository.loadMailsLimited(folderKey, 8L)
                }
            } else {
                remoteUploadJob = scope.async {
                    val folderKey = "VF_pertinent"

                    with(mailRepository.refreshFolderMails(folderKey).await()) {
                        if (this is Failure) {
                            syncError = this
                        }
                        this
                    }
                }

                // The newsletter refresh result is only joined, never checked, so its failure does
                // not reach syncError.
                newsletterJob = scope.launch {
                    val folderKey = "VF_newsletter"
                    mailRepository.refreshFolderMails(folderKey).join()
                }

                scope.launch {
                    val folderKey = "VF_pertinent"
                    remoteUploadJob.join()

                    mailRepository.loadMailsLimited(folderKey, 8L)
                }

                scope.launch {
                    val folderKey = "VF_newsletter"
                    newsletterJob.join()

                    mailRepository.loadMailsLimited(folderKey, 8L)
                }
            }

            // Account, contact and consent work starts only after the main folder refresh and the
            // newsletter refresh have both finished.
            val liveJob = scope.launch {
                remoteUploadJob.join()
                newsletterJob.join()

                val listJobs = arrayOf(
                    accountRepository.refreshTelreDor(),
                    accountRepository.refreshSignaturePreferences(),
                    accountRepository.refreshAppliNotifPreferences(),
                    contactRepository.refreshRemoteContactList(),
                    consentRepository.refreshConsent()
                )

                // Only the alias preferences feed syncError; the other account jobs are joined
                // without their results being checked.
                with(accountRepository.refreshAliasPreferencesAsync().await()) {
                    if (this is Failure) {
                        // syncError can be set by both the folder refresh and this coroutine;
                        // because the folder refresh finishes first, a failure here replaces an
                        // earlier folder failure.
                        syncError = this
                    }
                }

                joinAll(*listJobs)
            }

            // Joining liveJob covers the folder refreshes and the listed refreshes, but not the
            // separately launched limited loads.
            liveJob.join()

            syncError ?: Idle
        }
    }

    /**
     * Mail bodies, empty mails and attachments are trimmed one after another, each job joined
     * before the next starts.
     */
    private suspend fun trimCache() {
        mailRepository.trimOldMailBodies().join()
        mailRepository.trimEmptyMails().join()
        attachmentRepository.trimOldAttachments().join()
    }

    private suspend fun newSyncSession() {
        mailRepository.newSyncSession().join()
        mailRepository.resetNewsBannerLiveData().join()
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(AppLifeDataServiceImpl::class.java)
    }
}
