package app.attachment

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.room.withTransaction
import app.database.entity.MailEntity
import app.mail.MailSource
import app.mail.PagingListing
import app.mail.SearchListing
import app.mail.SearchSource
import app.mail.injection.MailInjector
import app.mail.repository.MailRepository
import com.welvelia.android.lordatia.model.EmptyError
import com.welvelia.android.lordatia.model.Idle
import com.welvelia.android.lordatia.model.Result
import com.welvelia.android.lordatia.model.SendMailError
import com.welvelia.android.lordatia.ws.mails.MailHeaderListResponse
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.invoke
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import mail.model.Folder
import mail.model.Mail
import mail.model.MailError
import mail.model.MailFilter
import mail.model.NetworkCallState
import mail.model.NewsBannerData
import mail.model.SearchField
import md.DateRange
import ws.support.WsResult2

class MailDataServiceImpl constructor(
    injector: MailInjector
) : BaseAttachmentDataService(injector), MailRepository {

    /**
     * Each lazy value is resolved on first use, so the database and context are not touched during
     * construction.
     */
    private val appContext: Context by lazy { injector.appProvider.provideAppContext() }

    private val headerDao by lazy { database.headerDao() }

    private val mailRepository by lazy { database.mailRepository() }

    private val folderDao by lazy { database.folderDao() }

    private val mailDao by lazy { database.mailDao() }

    private val searchRepository by lazy { database.searchRepository() }

    private val contactDao by lazy { database.contactDao() }

    private val sessionDao by lazy { database.sessionDao() }

    @Volatile
    private var cancelCallback: (() -> Unit)? = null

    private val folderTimestamps = mutableMapOf<String, Long>()

    private val headerTimestamps = mutableMapOf<String, Long>()

    private var loadingState = MutableLiveData<Boolean>()

    private val mailMutex = Mutex(locked = false)
    private val syncMutex = Mutex(locked = false)
    @Volatile
    private var lastFolder: String? = null
    @Volatile
    private var lastQuery: String? = null
    @Volatile
    private var loadedFlag: Boolean? = null
    @Volatile
    private var lastMailKey: Long? = null
    private val loadState = MutableLiveData(NetworkCallState.idle())
    private var newsBannerLiveData = MutableLiveData(NewsBannerData(0, emptyList()))
    private var lastSeenTimestamp = 0L
    private var isSyncing = false

    init {
        resetNewsBannerLiveData()
        resetNewsBannerLiveData()
    }

    private val pendingFetchJobs = mutableMapOf<Pair<String, Long>, Job>()

    override fun setSyncEnabled(enabled: Boolean) {
        // postValue may be called from any thread. Only the last value posted before the main
        // thread runs is delivered.
        loadingState.postValue(enabled)
    }

    override suspend fun getFirstMailBeforeMailInFolder(mail: Mail, folder: Folder, filterType: MailFilter): Mail? {
        val folderName = folder.functionalName
        val initialTs = if (filterType == MailFilter.NONE && !folder.isInternalOutgoing()) {
            // The first call for a folder fixes its cutoff at the current time, and later calls
            // reuse it until reset clears the map. Paging and before/after navigation all read
            // this map, so they share one cutoff per folder. Filtered or outgoing folders always
            // use 0.
            folderTimestamps[folderName] ?: System.currentTimeMillis().also { folderTimestamps[folderName] = it }
        } else {
            0L
        }
        val missingTs = initialTs
        val mailDate = mail.date ?: return null
        val polled = folder.polledEmail
        val notPertinent = folder.isNotPertinent()
        val list = mailRepository.getMailsBefore(folderName, polled, notPertinent, missingTs, filterType, mailDate)
        // The wanted mail is the one that follows the given mail in the list.
        for (i in 0 until list.size - 1) {
            if (list[i].pkId == mail.pkId) {
                return list[i + 1]
            }
        }
        return null
    }

    override fun markRead(mailKey: Long): Job {
        return scope.launch(mailStore.io) {
            // An unknown key ends the job without an update. The same holds for the other
            // single-flag updates below.
            val mail = mailRepository.findMailById(mailKey) ?: return@launch
            val updated = mail.copy(readFlag = true)
            mailRepository.updateMail(updated)
        }
    }

    override fun trimOldMailBodies(): Job {
        return scope.launch(mailStore.io) {
            // 90 days and 30 days in milliseconds
            mailRepository.clearOldBodies(
                System.currentTimeMillis() - 7776000000L,
                System.currentTimeMillis() - 2592000000L
            )
        }
    }

    override fun newSyncSession(): Job {
        return scope.launch(mailStore.io) {
            // The mutex is taken before the transaction starts. A second session start waits here
            // instead of inside the database.
            mailMutex.withLock {
                database.withTransaction {
                    sessionDao.startNewSession()
                }
            }
        }
    }

    override fun getMailByKeyAsync(mailPkId: Long): Deferred<Mail?> {
        return scope.async {
            mailRepository.findMailSummaryByKey(mailPkId)
        }
    }

    override fun setHideUnsubscribeNewsletterActionTag(mailPkId: Long, folder: String, hidden: Boolean): Job {
        return scope.launch(mailStore.io) {
            // The lookup matches on both id and folder, so a mail stored under another folder is
            // left unchanged.
            val mail = mailRepository.findMailByIdAndFolder(mailPkId, folder) ?: return@launch
            val updated = mail.copy(hideUnsubscribeAction = hidden)
            mailRepository.updateMail(updated)
        }
    }

    override fun trimEmptyMails(): Job {
        return scope.launch(mailStore.io) {
            mailRepository.deleteOutdatedMails()
        }
    }

    override fun resetNewsBannerLiveData(): Job {
        return scope.launch(mailStore.io) {
            newsBannerLiveData.postValue(NewsBannerData(0, emptyList()))
            // The banner is cleared first. The latest newsletter date then becomes the new
            // baseline, or 0 when there is none.
            lastSeenTimestamp = mailRepository.findNewsletterLatestDate() ?: 0L
        }
    }

    override fun starMail(id: Long): Job {
        return scope.launch(mailStore.io) {
            val mail = mailRepository.findMailById(id) ?: return@launch
            mailRepository.updateMail(mail.copy(flagged = true))
        }
    }

    override suspend fun getFirstMailAfterMailInSearch(
        mail: Mail,
        filterType: MailFilter,
        query: String,
        searchType: SearchField
    ): Mail? {
        val orderedIds = injector.appExecutors.io.invoke {
            // The lowercased query is wrapped for a substring LIKE match. For example, "Bob"
            // becomes "%bob%".
            contactDao.scoreAll("%${query.lowercase()}%")
        }
        val loggingAnalytics = p1.a_2.a()
        val date = mail.date ?: return null
        val list = mailRepository.searchMailsFromDate(
            query,
            searchType,
            filterType,
            orderedIds,
            loggingAnalytics,
            date,
            mail.id
        )
        for (i in 0 until list.size - 1) {
            if (list[i].pkId == mail.pkId) {
                return list[i + 1]
            }
        }
        return null
    }

    override fun fetchMailBody(id: Long): Deferred<Result> {
        return scope.async(mailStore.io) {
            // Only local storage is checked. A stored body gives Idle, and a missing one gives
            // EmptyError.
            if (mailDao.findBodyByMailId(id) != null) Idle else EmptyError
        }
    }

    override suspend fun getFirstMailAfterMailInFolder(mail: Mail, folder: Folder, filterType: MailFilter): Mail? {
        val folderName = folder.functionalName
        val initialTs = if (filterType == MailFilter.NONE && !folder.isInternalOutgoing()) {
            folderTimestamps[folderName] ?: System.currentTimeMillis().also { folderTimestamps[folderName] = it }
        } else {
            0L
        }
        val missingTs = initialTs
        val mailDate = mail.date ?: return null
        val polled = folder.polledEmail
        val notPertinent = folder.isNotPertinent()
        val list = mailRepository.getMailsAfter(folderName, polled, notPertinent, missingTs, filterType, mailDate)
        // The wanted mail is the one that follows the given mail in the list.
        for (i in 0 until list.size - 1) {
            if (list[i].pkId == mail.pkId) {
                return list[i + 1]
            }
        }
        return null
    }

    override fun observeMailPreviews(): LiveData<List<MailError>> {
        return searchRepository.getAllMailErrors()
    }

    override fun loadPolledMail(id: Long, polledEmail: String?): Deferred<Mail?> {
        return scope.async(mailStore.io) {
            mailRepository.findMailByPolledEmail(id, polledEmail)
        }
    }

    override fun setShowImages(id: Long, showImages: Boolean): Job {
        return scope.launch(mailStore.io) {
            val mail = mailRepository.findMailById(id) ?: return@launch
            val updated = mail.copy(imagesAuthorized = showImages)
            mailRepository.updateMail(updated)
        }
    }

    override fun getMailPreview(mailPkId: Long): Deferred<MailError?> {
        return scope.async(mailStore.io) {
            searchRepository.getMailErrorSync(mailPkId)
        }
    }

    override fun observeMailById(mailPkId: Long): Flow<Mail?> {
        return mailRepository.observeMailDetails(mailPkId)
    }

    override fun getMailInFolder(id: Long, folderFunctionalName: String): Deferred<Mail?> {
        return scope.async(mailStore.io) {
            mailRepository.loadMail(id, folderFunctionalName)
        }
    }

    override fun cleanMailErrorsById(mailId: Long): Job {
        return scope.launch(mailStore.io) {
            searchRepository.deleteMailErrorByMailId(mailId)
        }
    }

    override fun updateMailHeaderListAsync(folderFunctionalName: String): Deferred<Result> {
        return scope.async(mailStore.network) {
            // The stamp is taken before the request is sent. refreshFolderMails takes it after the
            // response arrives.
            val timestamp = System.currentTimeMillis()
            when (val response = injector.mailsService.getMailHeaderList(folderFunctionalName, 0L, 7L)) {
                is WsResult2.Success -> {
                    val result = response.data
                    val polled = headerDao.getByFunctionalName(folderFunctionalName)?.polledEmail
                    // readState is false here, so the last flag passed to commitMailHeaders is
                    // also false. refreshFolderMails passes true for both.
                    commitWsMailsHeadersToBase(0L, result, folderFunctionalName, polled, false, timestamp)
                    Idle
                }
                is WsResult2.Error -> EmptyError
                is WsResult2.Failure -> SendMailError.NetworkError
            }
        }
    }

    override fun restoreMail(mailKey: Long): Job {
        return scope.launch(mailStore.io) {
            val mail = mailRepository.findMailById(mailKey) ?: return@launch
            mailRepository.updateMail(mail.copy(deleted = false))
        }
    }

    override fun refreshFolderMails(folderFunctionalName: String): Deferred<Result> {
        return scope.async(mailStore.network) {
            val polled = headerDao.getByFunctionalName(folderFunctionalName)?.polledEmail
            // The folder's polled address is read before the request, so it is taken from the
            // header row as it was at call time.
            when (val response = injector.mailsService.getMailHeaderList(folderFunctionalName, 0L, 30L)) {
                is WsResult2.Success -> {
                    commitWsMailsHeadersToBase(
                        0L,
                        response.data,
                        folderFunctionalName,
                        polled,
                        true,
                        System.currentTimeMillis()
                    )
                    Idle
                }
                is WsResult2.Error -> EmptyError
                is WsResult2.Failure -> SendMailError.NetworkError
            }
        }
    }

    override fun observeMailList(): Flow<List<Mail>> {
        return mailRepository.observePendingMails()
    }

    @OptIn(ExperimentalPagingApi::class)
    override fun pageMails(
        folder: Folder,
        filterType: MailFilter,
        isHeaderOnly: Boolean
    ): PagingListing<Mail> {
        val folderName = folder.functionalName
        // The load state goes back to idle each time a new listing is built.
        loadState.postValue(NetworkCallState.idle())
        val polled = folder.displayEmail
        val timestamp = if (filterType == MailFilter.NONE && !folder.isInternalOutgoing()) {
            folderTimestamps[folderName] ?: System.currentTimeMillis().also { folderTimestamps[folderName] = it }
        } else {
            0L
        }
        val inbox = folder.isInboxLike()
        // Only unfiltered, non-outgoing folders are backed by the web service.
        val loader = if (filterType == MailFilter.NONE && !folder.isInternalOutgoing()) {
            MailSource(database, injector, folderName, polled, inbox, timestamp)
        } else {
            null
        }

        // Pages hold 30 items.
        val flow = Pager(
            config = PagingConfig(30),
            remoteMediator = loader,
            pagingSourceFactory = {
                mailRepository.pagingSource(folderName, polled, inbox, timestamp, filterType, isHeaderOnly)
            }
        ).flow

        // The list is delivered on the io dispatcher, not the main thread.
        val callback: ((List<Mail>) -> Unit) -> Unit = { callback ->
            scope.launch(mailStore.io) {
                callback(mailRepository.getMailsInFolder(folderName, polled, inbox, filterType))
            }
        }

        return PagingListing(
            flow,
            callback,
            { loader?.refresh() },
            { loader?.retry() }
        )
    }

    override fun observeListState(): MutableLiveData<NewsBannerData> {
        return newsBannerLiveData
    }

    override fun reset() {
        super.reset()
        folderTimestamps.clear()
        headerTimestamps.clear()
        pendingFetchJobs.clear()
        cancelCallback = null
        lastFolder = null
        lastQuery = null
        loadedFlag = null
        lastMailKey = null
        // A new instance replaces the old one. LiveData obtained from observeListState before
        // reset no longer receives posts.
        newsBannerLiveData = MutableLiveData(NewsBannerData(0, emptyList()))
        // This resets the baseline to 0 until resetNewsBannerLiveData reads it again.
        lastSeenTimestamp = 0L
        isSyncing = false
    }

    override fun observeLoading(): LiveData<Boolean> = loadingState

    @ExperimentalPagingApi
    override suspend fun getSearchResultsListing(
        query: String,
        searchType: SearchField,
        filterType: MailFilter,
        isHeaderOnly: Boolean
    ): SearchListing<Mail> {
        val orderedIds = injector.appExecutors.io.invoke {
            contactDao.scoreAll("%${query.lowercase()}%")
        }
        val liveData = MutableLiveData<List<Mail>>()
        val boundaryCallback = SearchSource(
            database,
            injector,
            query,
            searchType,
            liveData
        )
        val config = PagingConfig(30)
        val flow = Pager(
            config = config,
            remoteMediator = boundaryCallback,
            pagingSourceFactory = {
                mailRepository.searchPagingSource(query, searchType, filterType, orderedIds, isHeaderOnly)
            }
        ).flow
        // This is a lambda, so the count query is built each time it is invoked, not here.
        val state = {
            mailRepository.observeSearchCount(query, searchType, filterType, orderedIds)
        }
        val callback: ((List<Mail>) -> Unit) -> Unit = { callback ->
            scope.launch(mailStore.io) {
                callback(mailRepository.searchAllMails(query, searchType, filterType, orderedIds))
            }
        }
        // The identity map exposes the SearchSource results as read-only LiveData.
        return SearchListing(
            query,
            searchType,
            filterType,
            flow,
            callback,
            liveData.map { it },
            boundaryCallback.retry,
            boundaryCallback.cancel,
            boundaryCallback.refresh,
            state
        )
    }

    override fun observeMailState(id: Long): Flow<Mail?> {
        // Reading the state starts a background write of the stored entity. If the mail is not in
        // the database, nothing is launched, but the flow is still returned.
        scope.launch(mailStore.io) {
            val entity = mailRepository.findMailById(id) ?: return@launch
            enqueueMailFetch(id, entity.folderFunctionalName, entity)
        }
        return mailRepository.observeMail(id)
    }

    override fun loadMailsLimited(folderFunctionalName: String, limit: Long): Job {
        return scope.launch(mailStore.io) {
            // Each mail without a body goes through enqueueMailFetch, so mails already pending are
            // not queued twice.
            mailRepository.findMailsWithoutBody(folderFunctionalName, limit).forEach { entity ->
                enqueueMailFetch(entity.id, folderFunctionalName, entity)
            }
        }
    }

    override suspend fun getFirstMailBeforeMailInSearch(
        mail: Mail,
        filterType: MailFilter,
        query: String,
        searchType: SearchField
    ): Mail? {
        val orderedIds = injector.appExecutors.io.invoke {
            contactDao.scoreAll("%${query.lowercase()}%")
        }
        val loggingAnalytics = p1.a_2.a()
        val date = mail.date ?: return null
        val list = mailRepository.searchMailsAtDate(query, searchType, filterType, orderedIds, loggingAnalytics, date)
        for (i in 0 until list.size - 1) {
            if (list[i].pkId == mail.pkId) {
                return list[i + 1]
            }
        }
        return null
    }

    private suspend fun commitWsMailsHeadersToBase(
        startEpoch: Long,
        result: MailHeaderListResponse,
        folderFunctionalName: String,
        polledEmail: String?,
        readState: Boolean,
        stamp: Long
    ): DateRange? {
        return withContext(mailStore.io) {
            // Header commits are serialized by syncMutex. A null or empty header list returns null
            // without opening a transaction.
            syncMutex.withLock {
                val headers = result.mailHeader
                if (headers.isNullOrEmpty()) {
                    null
                } else {
                    database.withTransaction {
                        mailRepository.commitMailHeaders(
                            headers,
                            folderFunctionalName,
                            polledEmail,
                            readState,
                            stamp,
                            readState && startEpoch == 0L
                        )
                    }
                }
            }
        }
    }

    // At most one fetch job per folder and mail id at a time.
    private fun enqueueMailFetch(
        id: Long,
        folder: String,
        originalMail: MailEntity
    ): Job {
        val key = folder to id
        // At most one job per folder and mail id is kept in the map. A call that arrives while a
        // job for the same key is pending gets that job back, and its own entity is ignored.
        return pendingFetchJobs.getOrPut(key) {
            scope.launch(mailStore.io) {
                mailRepository.updateMail(originalMail)
                // The job removes its own key when it finishes, so a later call for the same mail
                // starts a new write.
                pendingFetchJobs.remove(key)
            }
        }
    }

    companion object {
        private val LOG = org.slf4j.LoggerFactory.getLogger(MailDataServiceImpl::class.java)
    }
}
