/*
 * Keeps mail data in the local Room database and in step with a mail web service, exposing each
 * operation as a Job, Deferred, Flow, LiveData or paging listing. Single-mail writes run as
 * coroutines on mailStore.diskScope, and paging and search build Pager flows from DAO paging
 * sources, with MailSource or SearchSource as remote mediator where the network takes part. Header
 * lists from the service go through commitWsMailsHeadersToBase, which serialises commits on
 * syncMutex and writes headers, session revisions and folder counts in one transaction. Full-mail
 * downloads go through enqueueMailFetch, which keeps one job per folder and mail id in
 * pendingFetchJobs until that job's finally block removes it. Per-folder cutoffs in
 * folderTimestamps are set on first use and shared by paging, neighbour lookup and notification
 * handling, and reset clears them with the rest of the session state.
 */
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
import app.mail.IsoDateFormats
import app.mail.parseOrNull
import app.mail.convert.toMailFromHeader
import com.welvelia.android.lordatia.ws.mails.MailHeaderDTO
import ws.support.WsResult
import analytics.Analytics
import androidx.paging.PagingSource
import app.database.entity.RemoteKeyEntity
import app.database.entity.SessionRevisionEntity
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import mail.model.Contact
import mail.model.DraftState
import mail.model.ListState
import app.mail.convert.toAttachments
import app.mail.convert.toMail
import mail.model.PendingAction
import mail.model.SimpleContact

/**
 * Implements MailRepository over the attachment data service. Every DAO below is taken lazily from
 * mailDatabase, so none is requested until first used.
 */
class MailDataServiceImpl constructor(
    injector: MailInjector
) : BaseAttachmentDataService(injector), MailRepository {

    private val appContext: Context by lazy { injector.applicationContext }

    /**
     * Folder DAO used to read folders by functional name and to write the message and unread
     * counts during header commits.
     */
    private val headerDao by lazy { mailDatabase.folderDao() }

    /**
     * The mail DAO that most reads and writes here go through. It is internal, so other code in
     * the module can reach it.
     */
    internal val mailRepository by lazy { mailDatabase.mailDao() }

    private val folderDao by lazy { mailDatabase.folderDao() }

    private val mailDao by lazy { mailDatabase.mailDao() }

    /**
     * Serves the mail error reads and deletes behind observeMailPreviews, getMailPreview and
     * cleanMailErrorsById.
     */
    private val searchRepository by lazy { mailDatabase.mailErrorDao() }

    private val contactDao by lazy { mailDatabase.contactDao() }

    /**
     * Writes the remote key rows for a mail opened from a notification in actionOnMailNotifAsync.
     */
    private val sessionDao by lazy { mailDatabase.remoteKeysDao() }

    private val attachmentDao by lazy { mailDatabase.attachmentDao() }

    /**
     * A one-shot callback. newSyncSession clears it and then runs it, and reset drops it.
     */
    @Volatile
    private var cancelCallback: (() -> Unit)? = null

    /**
     * Cutoff time per folder functional name. It is stored the first time an unfiltered,
     * non-outgoing folder is paged or navigated, and later calls reuse it until reset clears the
     * map, so the list and its neighbour lookups query with the same value.
     */
    private val folderTimestamps = mutableMapOf<String, Long>()

    /**
     * Cleared at the start of each newSyncSession and on reset.
     */
    private val headerTimestamps = mutableMapOf<String, Long>()

    /**
     * Posted by setSyncEnabled and handed out by observeLoading.
     */
    private var loadingState = MutableLiveData<Boolean>()

    /**
     * Makes newSyncSession bodies run one at a time.
     */
    private val mailMutex = Mutex(locked = false)
    /**
     * Makes header-list commits run one at a time, so two responses never interleave their
     * transactions.
     */
    private val syncMutex = Mutex(locked = false)
    /**
     * lastFolder, lastQuery, loadedFlag and lastMailKey are the arguments newSyncSession passes to
     * alterSessionRevisionDatesToTriggerUpdate. reset sets all four back to null.
     */
    @Volatile
    private var lastFolder: String? = null
    @Volatile
    private var lastQuery: String? = null
    @Volatile
    private var loadedFlag: Boolean? = null
    @Volatile
    private var lastMailKey: Long? = null
    /**
     * Set back to the initial state every time pageMails builds a new listing.
     */
    private val loadState = MutableLiveData(NetworkCallState.createInitial())
    /**
     * Holds the count of unread newsletter mails and their distinct senders. Only
     * prefetchInboxResult posts to it, and reset replaces the whole instance.
     */
    private var newsBannerLiveData = MutableLiveData(NewsBannerData(0, emptyList()))
    /**
     * Lower bound passed to findUnreadPromoMails. It is loaded from the latest newsletter date in
     * the database.
     */
    private var lastSeenTimestamp = 0L
    private var isSyncing = false

    /**
     * Posts an empty banner and loads lastSeenTimestamp in the background when the service is
     * built.
     */
    init {
        resetNewsBannerLiveData()
        resetNewsBannerLiveData()
    }

    /**
     * Page size of 30 for the local-only search pager from getSearchPagingData.
     */
    private val searchPagingConfig = PagingConfig(30)

    /**
     * Running full-mail fetches keyed by folder name and mail id. Every access synchronizes on the
     * map itself.
     */
    private val pendingFetchJobs = mutableMapOf<Pair<String, Long>, Job>()

    /**
     * Uses postValue, so callers may be on any thread.
     */
    override fun setSyncEnabled(enabled: Boolean) {
        loadingState.postValue(enabled)
    }

    /**
     * Picks the same cutoff rule as pageMails, so it queries the same set of mails the list shows.
     * It then returns the entry that follows the given mail in the older-mails list. For example,
     * with a list [A, B, C], B gives C. C gives null because the loop stops one before the end,
     * and an empty list gives null because the range is empty.
     */
    override suspend fun getFirstMailBeforeMailInFolder(mail: Mail, folder: Folder, filterType: MailFilter): Mail? {
        val folderName = folder.functionalName
        val initialTs = if (filterType == MailFilter.NONE && !folder.isInternalOutgoing()) {
            folderTimestamps[folderName] ?: System.currentTimeMillis().also { folderTimestamps[folderName] = it }
        } else {
            0L
        }
        val missingTs = initialTs
        // With no date there is nothing to order against, so the result is null.
        val mailDate = mail.date ?: return null
        val polled = folder.polledEmail
        val notPertinent = folder.isNotPertinent()
        val list = mailRepository.getOldMailsByDateInFolder(folderName, polled, notPertinent, missingTs, filterType, mailDate)
        // The wanted mail is the one that follows the given mail in the list.
        for (i in 0 until list.size - 1) {
            if (list[i].mailPkId == mail.mailPkId) {
                return list[i + 1]
            }
        }
        return null
    }

    /**
     * Reads the entity, copies it with unread = false and writes it back. An unknown key does
     * nothing.
     */
    override fun markRead(mailKey: Long): Job {
        return scope.launch(mailStore.diskScope) {
            val mail = mailRepository.findMailByKey(mailKey) ?: return@launch
            val updated = mail.copy(unread = false)
            mailRepository.updateMail(updated)
        }
    }

    override fun trimOldMailBodies(): Job {
        return scope.launch(mailStore.diskScope) {
            // 90 days and 30 days in milliseconds
            mailRepository.clearOldBodies(
                System.currentTimeMillis() - 7776000000L,
                System.currentTimeMillis() - 2592000000L
            )
        }
    }

    /**
     * Runs under mailMutex and in a single transaction. The from-time is the last folder's cutoff
     * plus 1 ms, so a cutoff of 1000 gives 1001. It is null when there is no last folder or that
     * folder has no cutoff yet, and a null folder is passed as an empty string.
     */
    override fun newSyncSession(): Job {
        return scope.launch(mailStore.diskScope) {
            mailMutex.withLock {
                mailDatabase.withTransaction {
                    headerTimestamps.clear()
                    isSyncing = false
                    val folder = lastFolder
                    val tsFolderFrom: Long? = folder?.let { folderTimestamps[it] }?.plus(1L)

                    mailRepository.alterSessionRevisionDatesToTriggerUpdate(
                        folder.orEmpty(),
                        lastQuery,
                        loadedFlag,
                        tsFolderFrom,
                        lastMailKey
                    )
                    // The field is cleared before the call, so each assigned callback runs at most
                    // once.
                    cancelCallback?.let {
                        cancelCallback = null
                        it()
                    }
                }
            }
        }
    }

    /**
     * Unlike most reads here, this one runs in scope's own context rather than on diskScope.
     */
    override fun getMailByKeyAsync(mailPkId: Long): Deferred<Mail?> {
        return scope.async {
            mailRepository.findMailEntity(mailPkId)
        }
    }

    /**
     * Looks the mail up by id within the given folder, so the same id in another folder is left as
     * it is.
     */
    override fun setHideUnsubscribeNewsletterActionTag(mailPkId: Long, folder: String, hidden: Boolean): Job {
        return scope.launch(mailStore.diskScope) {
            val mail = mailRepository.findMailByIdAndFolder(mailPkId, folder) ?: return@launch
            val updated = mail.copy(hideUnsubscribeAction = hidden)
            mailRepository.updateMail(updated)
        }
    }

    override fun trimEmptyMails(): Job {
        return scope.launch(mailStore.diskScope) {
            mailRepository.deleteOutdatedMails()
        }
    }

    /**
     * Clears the banner, then sets lastSeenTimestamp to the newest newsletter date, or 0 when
     * there is none. Later VF_newsletter prefetches use that value when counting unread
     * newsletters.
     */
    override fun resetNewsBannerLiveData(): Job {
        return scope.launch(mailStore.diskScope) {
            newsBannerLiveData.postValue(NewsBannerData(0, emptyList()))
            lastSeenTimestamp = mailRepository.findNewsletterLatestDate() ?: 0L
        }
    }

    override fun starMail(id: Long): Job {
        return scope.launch(mailStore.diskScope) {
            val mail = mailRepository.findMailByKey(id) ?: return@launch
            mailRepository.updateMail(mail.copy(flagged = true))
        }
    }

    /**
     * First resolves contacts matching the query on the disk dispatcher, with the lowercased query
     * wrapped in % wildcards ("Bob" becomes "%bob%"). It then searches around the mail's date and
     * returns the entry after the given mail, or null if that mail is last or missing.
     */
    override suspend fun getFirstMailAfterMailInSearch(
        mail: Mail,
        filterType: MailFilter,
        query: String,
        searchType: SearchField
    ): Mail? {
        val orderedIds = injector.appExecutors.diskScope.invoke {
            contactDao.searchByKeyword("%${query.lowercase()}%")
        }
        val loggingAnalytics = injector.eventReporter
        val date = mail.date ?: return null
        val list = mailRepository.searchMailsAround(
            query,
            searchType,
            filterType,
            orderedIds,
            loggingAnalytics,
            date,
            mail.id
        )
        for (i in 0 until list.size - 1) {
            if (list[i].mailPkId == mail.mailPkId) {
                return list[i + 1]
            }
        }
        return null
    }

    /**
     * Makes no network call. It returns Idle when a body row for the id exists and EmptyError
     * otherwise.
     */
    override fun fetchMailBody(id: Long): Deferred<Result<*>> {
        return scope.async(mailStore.diskScope) {
            if (mailDao.findBodyByMailId(id) != null) Idle else EmptyError
        }
    }

    /**
     * Mirrors getFirstMailBeforeMailInFolder but reads the newer-mails list, again returning the
     * entry after the given mail.
     */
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
        val list = mailRepository.getNewerMailsByDateInFolder(folderName, polled, notPertinent, missingTs, filterType, mailDate)
        // The wanted mail is the one that follows the given mail in the list.
        for (i in 0 until list.size - 1) {
            if (list[i].mailPkId == mail.mailPkId) {
                return list[i + 1]
            }
        }
        return null
    }

    override fun observeMailPreviews(): LiveData<List<MailError>> {
        return searchRepository.getAllMailErrors()
    }

    override fun loadPolledMail(id: Long, polledEmail: String?): Deferred<Mail?> {
        return scope.async(mailStore.diskScope) {
            mailRepository.findMailByPolledEmail(id, polledEmail)
        }
    }

    /**
     * Loads by key and stores a copy with the new showImages value. An unknown key does nothing.
     */
    override fun setShowImages(id: Long, showImages: Boolean): Job {
        return scope.launch(mailStore.diskScope) {
            val mail = mailRepository.findMailByKey(id) ?: return@launch
            val updated = mail.copy(showImages = showImages)
            mailRepository.updateMail(updated)
        }
    }

    override fun getMailPreview(mailPkId: Long): Deferred<MailError?> {
        return scope.async(mailStore.diskScope) {
            searchRepository.getMailErrorByMailId(mailPkId)
        }
    }

    override fun observeMailById(mailPkId: Long): Flow<Mail?> {
        return mailRepository.observeMailDetails(mailPkId)
    }

    override fun getMailInFolder(id: Long, folderFunctionalName: String): Deferred<Mail?> {
        return scope.async(mailStore.diskScope) {
            mailRepository.findMailSummaryByIdAndFolder(id, folderFunctionalName)
        }
    }

    override fun cleanMailErrorsById(mailId: Long): Job {
        return scope.launch(mailStore.diskScope) {
            searchRepository.deleteMailErrorByMailId(mailId)
        }
    }

    /**
     * Runs prefetchInboxAsync on the network dispatcher and returns its Result.
     */
    override fun updateMailHeaderListAsync(folderFunctionalName: String): Deferred<Result<*>> {
        return scope.async(mailStore.networkScope) { prefetchInboxAsync(folderFunctionalName) }
    }

    /**
     * Sets the draft state back to SAVED.
     */
    override fun restoreMail(mailKey: Long): Job {
        return scope.launch(mailStore.diskScope) {
            val mail = mailRepository.findMailByKey(mailKey) ?: return@launch
            mailRepository.updateMail(mail.copy(state = DraftState.SAVED))
        }
    }

    /**
     * Requests the header list with arguments 0 and 30. On success it commits with start epoch 0,
     * so no minimum revision count applies, readState true and the current time as the sync
     * timestamp. A service error maps to EmptyError and a transport failure to NetworkError.
     */
    override fun refreshFolderMails(folderFunctionalName: String): Deferred<Result<*>> {
        return scope.async(mailStore.networkScope) {
            val polled = headerDao.getByFunctionalName(folderFunctionalName)?.polledEmail
            when (val response = injector.mailsService.getMailHeaderList(folderFunctionalName, 0L, 30L)) {
                is WsResult.Success -> {
                    commitWsMailsHeadersToBase(
                        0L,
                        response.value,
                        folderFunctionalName,
                        polled,
                        true,
                        System.currentTimeMillis()
                    )
                    Idle
                }
                is WsResult.Error -> EmptyError
                is WsResult.Failure -> SendMailError.NetworkError
            }
        }
    }

    override fun observeMailList(): Flow<List<Mail>> {
        return mailRepository.observePendingMails()
    }

    /**
     * Builds a listing backed by a 30-item Pager whose paging source reads the folder from the
     * database. Only unfiltered, non-outgoing folders also get a MailSource mediator that loads
     * pages from the service.
     */
    @OptIn(ExperimentalPagingApi::class)
    override fun pageMails(
        folder: Folder,
        filterType: MailFilter,
        isHeaderOnly: Boolean
    ): PagingListing<Mail> {
        val folderName = folder.functionalName
        loadState.postValue(NetworkCallState.createInitial())
        val polled = folder.displayEmail
        // The first unfiltered call for a folder at time T stores T, and later calls reuse T until
        // reset. Filtered or outgoing folders use 0 and store nothing.
        val timestamp = if (filterType == MailFilter.NONE && !folder.isInternalOutgoing()) {
            folderTimestamps[folderName] ?: System.currentTimeMillis().also { folderTimestamps[folderName] = it }
        } else {
            0L
        }
        val inbox = folder.isInboxLike()
        // Only unfiltered, non-outgoing folders are backed by the web service.
        val loader = if (filterType == MailFilter.NONE && !folder.isInternalOutgoing()) {
            MailSource(mailDatabase, injector, folderName, polled, inbox, timestamp)
        } else {
            null
        }

        val flow = Pager(
            config = PagingConfig(30),
            remoteMediator = loader,
            pagingSourceFactory = {
                mailRepository.pagedFolderMails(folderName, polled, inbox, timestamp, filterType)
            }
        ).flow

        // Loads the whole filtered folder list on diskScope and hands it to the caller's consumer
        // from that coroutine.
        val callback: ((List<Mail>) -> Unit) -> Unit = { callback ->
            scope.launch(mailStore.diskScope) {
                callback(mailRepository.findFilteredFolderMails(folderName, polled, inbox, filterType))
            }
        }

        // With no loader, as for filtered or outgoing folders, the refresh and refresh-callback
        // lambdas do nothing.
        return PagingListing(
            flow,
            callback,
            { loader?.refresh() },
            { loader?.setRefreshCallback(it) }
        )
    }

    /**
     * Returns the live instance. After reset this method returns a new one.
     */
    override fun observeListState(): MutableLiveData<NewsBannerData> {
        return newsBannerLiveData
    }

    /**
     * Clears all per-session state after the base reset. The pending fetch entries are dropped
     * under the map's lock, but the jobs themselves are not cancelled here.
     */
    override fun reset() {
        super.reset()
        folderTimestamps.clear()
        headerTimestamps.clear()
        synchronized(pendingFetchJobs) { pendingFetchJobs.clear() }
        cancelCallback = null
        lastFolder = null
        lastQuery = null
        loadedFlag = null
        lastMailKey = null
        newsBannerLiveData = MutableLiveData(NewsBannerData(0, emptyList()))
        lastSeenTimestamp = 0L
        isSyncing = false
    }

    override fun observeLoading(): LiveData<Boolean> = loadingState

    /**
     * Resolves matching contact ids on the disk dispatcher before building the pager, so every
     * query in this listing uses the same contact list. SearchSource acts as remote mediator and
     * reports network state into liveData, which is exposed read-only through map.
     */
    @ExperimentalPagingApi
    override suspend fun getSearchResultsListing(
        query: String,
        searchType: SearchField,
        filterType: MailFilter,
        isHeaderOnly: Boolean
    ): SearchListing<Mail> {
        val orderedIds = injector.appExecutors.diskScope.invoke {
            contactDao.searchByKeyword("%${query.lowercase()}%")
        }
        val liveData = MutableLiveData<NetworkCallState>()
        val boundaryCallback = SearchSource(
            mailDatabase,
            injector,
            query,
            searchType,
            liveData
        )
        val config = PagingConfig(30)
        // The factory runs again on each invalidation and reads boundaryCallback.pageLoadAllowed
        // at that time, so each new paging source sees the current value.
        val flow = Pager(
            config = config,
            remoteMediator = boundaryCallback,
            pagingSourceFactory = {
                mailRepository.searchMailsPaged(query, searchType, filterType, orderedIds, injector.eventReporter, isHeaderOnly, boundaryCallback.pageLoadAllowed)
            }
        ).flow
        val state = {
            mailRepository.observeSearchCount(query, searchType, filterType, orderedIds, injector.eventReporter, boundaryCallback.pageLoadAllowed)
        }
        val callback: ((List<Mail>) -> Unit) -> Unit = { callback ->
            scope.launch(mailStore.diskScope) {
                callback(mailRepository.searchMailsList(query, searchType, filterType, orderedIds, injector.eventReporter, boundaryCallback.pageLoadAllowed))
            }
        }
        return SearchListing(
            query,
            searchType,
            filterType,
            flow,
            state,
            liveData.map { it },
            boundaryCallback.enableLoadCallback,
            boundaryCallback.retryCallback,
            boundaryCallback.noOpCallback,
            callback
        )
    }

    /**
     * Also starts a full fetch of the mail whenever it exists, without checking its refresh state.
     * The flow is returned at once, and the fetch's database writes reach it as updates.
     */
    override fun observeMailState(id: Long): Flow<Mail?> {
        scope.launch(mailStore.diskScope) {
            val entity = mailRepository.findMailByKey(id) ?: return@launch
            enqueueMailFetch(id, entity.originalFolder, entity)
        }
        return mailRepository.observeMail(id)
    }

    /**
     * Queues a fetch for each mail of the folder that has no body, up to limit mails. A mail
     * already being fetched shares its running job.
     */
    override fun loadMailsLimited(folderFunctionalName: String, limit: Long): Job {
        return scope.launch(mailStore.diskScope) {
            mailRepository.findMailsWithoutBody(folderFunctionalName, limit).forEach { entity ->
                enqueueMailFetch(entity.id, folderFunctionalName, entity)
            }
        }
    }

    /**
     * Same as getFirstMailAfterMailInSearch, except the list comes from searchMailsAtDate.
     */
    override suspend fun getFirstMailBeforeMailInSearch(
        mail: Mail,
        filterType: MailFilter,
        query: String,
        searchType: SearchField
    ): Mail? {
        val orderedIds = injector.appExecutors.diskScope.invoke {
            contactDao.searchByKeyword("%${query.lowercase()}%")
        }
        val loggingAnalytics = injector.eventReporter
        val date = mail.date ?: return null
        val list = mailRepository.searchMailsAtDate(query, searchType, filterType, orderedIds, loggingAnalytics, date)
        for (i in 0 until list.size - 1) {
            if (list[i].mailPkId == mail.mailPkId) {
                return list[i + 1]
            }
        }
        return null
    }

    /**
     * Returns null, writing nothing, when the response has no headers. Otherwise it returns the
     * date range from commitMailHeaders, run inside one transaction while holding syncMutex.
     */
    private suspend fun commitWsMailsHeadersToBase(
        startEpoch: Long,
        result: MailHeaderListResponse,
        folderFunctionalName: String,
        polledEmail: String?,
        readState: Boolean,
        stamp: Long
    ): LongRange? {
        return withContext(mailStore.diskScope) {
            syncMutex.withLock {
                val headers = result.mailHeader
                if (headers.isNullOrEmpty()) {
                    null
                } else {
                    mailDatabase.withTransaction {
                        commitMailHeaders(
                            headers,
                            folderFunctionalName,
                            polledEmail,
                            readState,
                            stamp,
                            startEpoch,
                            result
                        )
                    }
                }
            }
        }
    }

    /**
     * Commits a header page in order: upsert changed headers, read their primary keys, record
     * session revisions at syncTimestamp, raise the folder counts, then compute the page's date
     * range. When no minimum revision count stops it, the last step passes the ids of unrevised
     * mails in that range to attachmentRepository.unlinkMails.
     */
    private suspend fun commitMailHeaders(
        headers: List<MailHeaderDTO>,
        folderName: String,
        accountId: String?,
        liveRef: Boolean,
        syncTimestamp: Long,
        minimumRevisions: Long,
        headersResponse: MailHeaderListResponse
    ): LongRange {
        // Retrieve the mail entities
        val collectedExistingEntities = ArrayList<MailEntity>()
        // Groups by folder so existing rows are fetched with one query per folder.
        headers.groupBy { it.id.folder }.forEach { (folder, idList) ->
            val idList = idList.map { it.id.msgId }
            val dbMails = mailRepository.findMailsByIdsInFolder(idList, folder)
            collectedExistingEntities.addAll(dbMails)
        }

        // Insert headers to DB
        headers.map {
            // An existing row matches only when both the message id and the original folder agree.
            val currentEntity =
                collectedExistingEntities.firstOrNull { e -> e.id == it.id.msgId && e.originalFolder == it.id.folder }
            // Headers marked unreadable or with no date are skipped. A converted mail equal to the
            // stored row is dropped, so unchanged mails are not rewritten.
            if (it.readable != false && it.date != null) {
                // Ignore MailEntity if null or already existing and unmodified
                it.toMailFromHeader(currentEntity)?.takeIf { mail -> mail != currentEntity }
            } else {
                null
            }
        }.filterNotNull().run {
            if (this.isNotEmpty())
                mailRepository.upsert(this.toTypedArray())
        }

        // Retrieve the mail keys of the providen header
        val folderKeys = ArrayList<Long>()
        // Keys are read after the upsert so newly inserted mails have theirs too.
        headers.groupBy { it.id.folder }.forEach { (dFolder, mails) ->
            val keys = mailRepository.findMailIdsByIdsInFolder(mails.map { it.id.msgId }, dFolder)
            folderKeys.addAll(keys)
        }

        // Update session revisions
        if (folderKeys.isNotEmpty()) {
            // Retrieve stored revisions
            val storedRevisions = mailRepository.findRevisionsByMailIds(folderName, folderKeys);

            // A missing revision gets a new row at syncTimestamp, and an older one is moved up to
            // it. An equal or newer one is left as it is. For example, with sync 800, a stored 500
            // becomes 800 and a stored 900 stays 900.
            folderKeys.map { pkId ->
                val storedNullableRevision = storedRevisions.firstOrNull { it.mailPkId == pkId }
                // Generate missing revisions and update previous revisions if older
                when (storedNullableRevision) {
                    null -> SessionRevisionEntity(
                        mailPkId = pkId,
                        folderFunctionalName = folderName,
                        revisionDate = syncTimestamp
                    )

                    else -> if (storedNullableRevision.revisionDate < syncTimestamp) storedNullableRevision.copy(
                        revisionDate = syncTimestamp
                    ) else null
                }
            }.filterNotNull().run {
                if (this.isNotEmpty()) {
                    mailRepository.insertSessionRevisions(this)
                }
            }
        }

        // Update FolderEntity stats
        headerDao.getByFunctionalName(folderName)?.let { folder ->
            val newMessageCount = maxOf(folder.messagesCount, (headersResponse.nbMails ?: 0))
            // Counts only grow: each is the larger of the stored count and the response's count,
            // and a null response count counts as 0. A stored 10 with a response of 8 stays 10.
            val newUnreadCount = maxOf(folder.unreadMessagesCount, (headersResponse.nbUnreadMessage ?: 0))
            // The folder is written only when a count actually changed.
            if (folder.messagesCount != newMessageCount || folder.unreadMessagesCount != newUnreadCount) {
                headerDao.update(folder.copy(messagesCount = newMessageCount, unreadMessagesCount = newUnreadCount))
            }
        }

        // Get header date range
        val minDate = headers.map { mail ->
            IsoDateFormats.isoFormat.parseOrNull(mail.date)?.time
        }.filterNotNull()
        // Unparseable dates are dropped. For headers listed newest first, parsed times [2000,
        // 1500, 1000] give the range 1000..2000. With no parsable date the range is
        // Long.MAX_VALUE..0, which is empty.
        val newRange = LongRange(
            minDate.lastOrNull() ?: Long.MAX_VALUE,
            minDate.firstOrNull() ?: 0
        )

        // If a minimum revision count is defined and not reached yet, return from here
        val nbRevisions = mailRepository.countRevisedFolderMails(folderName, accountId, liveRef, syncTimestamp)
        // Both callers here pass 0, so for them the unlink step below always runs.
        if (minimumRevisions != 0L && nbRevisions < minimumRevisions) {
            return newRange
        }

        // Retrieve not revised mails inside the range
        val notRevisedMailId = mailRepository.findUnrevisedMailIds(
            folderName,
            accountId,
            liveRef,
            syncTimestamp,
            newRange.first,
            newRange.last
        )

        // These are mails inside the page's date range that this commit did not revise.
        injector.attachmentRepository.unlinkMails(*notRevisedMailId.toLongArray())
        return newRange
    }

    // At most one fetch job per folder and mail id at a time.
    private fun enqueueMailFetch(
        id: Long,
        folder: String,
        originalMail: MailEntity
    ): Job {
        // The key pairs the folder with the mail id, so the same id in two folders fetches
        // separately.
        val key = folder to id
        // Check and insert happen under one lock, so a second caller gets the job already running
        // and can join it.
        return synchronized(pendingFetchJobs) {
            pendingFetchJobs.getOrPut(key) {
                scope.launch(mailStore.networkScope) {
                    // The job removes its own key when it finishes, so a later call for the same mail
                    // starts a new fetch.
                    fetchMailFromWsJob(originalMail, folder, id, key)
                }
            }
        }
    }

    companion object {
        private val LOG = org.slf4j.LoggerFactory.getLogger(MailDataServiceImpl::class.java)
    }

    private val context: Context by lazy { injector.applicationContext }

    /**
     * Returns null without fetching when background fetching is off and the credentials flag is
     * unset, or when the user is not logged in. It refreshes the folder list first, so the
     * external inbox lookup by account id sees current folders.
     */
    override fun actionOnMailNotifAsync(mailId: Long, accountId: String): Deferred<Mail?> = scope.async {
        if (!injector.appConfig.isGetMailInBackground && !injector.credentialsFlag.get()) return@async null
        val user = injector.authRepository
        if (user.isLogged().not()) return@async null
        injector.folderListRepository.refreshFolderListAsync().await()
        val headers = headerDao.getAll().filterNotNull()
        val account = headers.firstOrNull { it.isExternalInbox && it.accountId?.toString() == accountId }
        val folderId = "SF_INBOX"
        val folderName = account?.accountName ?: "#IMBPE#"
        // With no stored row it builds a HEADER-state placeholder in SF_INBOX, carrying the
        // account name or the fallback name, for the fetch to fill in.
        var mail = mailRepository.findMailByIdAndFolder(mailId, folderId) ?: MailEntity(
            id = mailId,
            originalFolder = folderId,
            polledEmail = folderName,
            refreshState = ListState.HEADER
        )
        // A mail already FULL is not fetched again, and the result is null.
        if (mail.refreshState == ListState.FULL) return@async null
        val mailJob = enqueueMailFetch(mailId, folderId, mail)
        // Waits for the fetch, whether this call started it or another caller did, before reading
        // the row back.
        mailJob.join()
        mail = mailRepository.findMailByIdAndFolder(mailId, folderId) ?: return@async null
        // Record the known timestamp of every folder the mail is shown in
        val entities = mutableListOf<SessionRevisionEntity>()
        // Adds a revision only for inbox, unified inbox or the matching external inbox folders
        // that already have a cutoff, dated at that cutoff.
        entities.addAll(
            headerDao.getAll().filterNotNull().filter { it.isInbox() || it.isUnifiedInbox || (it.isExternalInbox && it.accountName == mail.polledEmail) }
                .mapNotNull { folder ->
                    folderTimestamps[folder.functionalName]?.let { SessionRevisionEntity(mail.mailPkId, folder.functionalName, it) }
                }
        )
        mailRepository.insertSessionRevisions(entities)
        // Adds remote keys for SF_INBOX and for either VF_newsletter or VF_pertinent, chosen by
        // isNewsletter.
        sessionDao.insertAll(
            listOf(
                RemoteKeyEntity("SF_INBOX", mail.mailPkId, 0L, false),
                RemoteKeyEntity(
                    if (mail.isNewsletter) "VF_newsletter" else "VF_pertinent",
                    mail.mailPkId,
                    0L,
                    false
                )
            )
        )
        mailRepository.findMailEntity(mail.mailPkId)
    }

    /**
     * A mail that is missing or already FULL ends the job at once.
     */
    override fun checkMailContentByKey(key: Long): Job {
        // The returned Job completes once the fetch, if one was needed, has finished.
        return scope.launch {
            val mail = mailRepository.findMailByKey(key) ?: return@launch
            if (mail.refreshState == ListState.FULL) return@launch
            enqueueMailFetch(mail.id, mail.originalFolder, mail).join()
        }
    }

    /**
     * A positive id gives SAVED, so id 42 becomes SAVED. An id of 0 or below gives TO_SAVE.
     */
    override fun releaseDraftForEditionByKey(mailId: Long): Job = scope.launch(mailStore.diskScope) {
        val mailEntity = mailRepository.findMailByKey(mailId)
        mailEntity?.let {
            val mailToUpdate = it.copy(
                state = if (it.id > 0) DraftState.SAVED else DraftState.TO_SAVE
            )
            mailRepository.updateMail(mailToUpdate)
        }
    }

    /**
     * Runs the count query's upstream on diskScope. The Int flow is returned as Flow<Int?>.
     */
    override fun getSearchCountFlow(searchText: String, searchField: SearchField, mailFilter: MailFilter, contacts: List<Contact>, searchSource: SearchSource): Flow<Int?> {
        val countFlow = SearchCountFlow(searchText, searchField, mailFilter, contacts, searchSource)
        return countFlow().flowOn(mailStore.diskScope)
    }

    /**
     * Reads searchSource.pageLoadAllowed and the Analytics instance each time it is invoked, not
     * when it is built.
     */
    private inner class SearchCountFlow(private val searchText: String, private val searchField: SearchField, private val mailFilter: MailFilter, private val contacts: List<Contact>, private val searchSource: SearchSource) : Function0<Flow<Int>> {
        override fun invoke(): Flow<Int> {
            val analytics = Analytics.getInstance()
            return mailRepository.observeSearchCount(searchText, searchField, mailFilter, contacts, analytics, searchSource.pageLoadAllowed)
        }
    }

    /**
     * Sends the single search result list through trySend. awaitClose keeps the flow open until
     * the collector cancels, so the flow never completes by itself.
     */
    override fun getSearchResultsListing(searchText: String, searchField: SearchField, mailFilter: MailFilter, contacts: List<Contact>, searchSource: SearchSource): Flow<List<Mail>> {
        val listAll = SearchResultsCallback(searchText, searchField, mailFilter, contacts, searchSource)
        return callbackFlow {
            listAll { trySend(it) }
            awaitClose()
        }
    }

    /**
     * Runs the search on diskScope, then switches to the main thread before calling the consumer.
     */
    private inner class SearchResultsCallback(private val searchText: String, private val searchField: SearchField, private val mailFilter: MailFilter, private val contacts: List<Contact>, private val searchSource: SearchSource) : Function1<Function1<List<Mail>, Unit>, Unit> {
        override fun invoke(callback: Function1<List<Mail>, Unit>) {
            scope.launch(mailStore.diskScope) {
                val analytics = Analytics.getInstance()
                val searched = mailRepository.searchMailsList(searchText, searchField, mailFilter, contacts, analytics, searchSource.pageLoadAllowed)
                // Results are delivered on the main thread
                val dispatcher = mailStore.mainThread.asCoroutineDispatcher()
                withContext(dispatcher) {
                    callback(searched)
                }
            }
        }
    }

    /**
     * This pager has no remote mediator, so it pages only over local rows. pagingEnabled reaches
     * the query as its isRefresh argument.
     */
    override fun getSearchPagingData(pagingEnabled: Boolean, searchText: String, searchField: SearchField, mailFilter: MailFilter, contacts: List<Contact>, searchSource: SearchSource): Pager<Int, Mail> {
        val pagingSourceFactory = SearchPagingSourceFactory(searchSource, searchText, searchField, mailFilter, contacts, pagingEnabled)
        return Pager(config = searchPagingConfig, pagingSourceFactory = pagingSourceFactory)
    }

    /**
     * Called once per paging source the Pager creates, and each call reads pageLoadAllowed fresh.
     */
    private inner class SearchPagingSourceFactory(private val searchSource: SearchSource, private val searchText: String, private val searchField: SearchField, private val mailFilter: MailFilter, private val contacts: List<Contact>, private val isRefresh: Boolean) : Function0<PagingSource<Int, Mail>> {
        override fun invoke(): PagingSource<Int, Mail> {
            val analytics = Analytics.getInstance()
            val pageLoadAllowed = searchSource.pageLoadAllowed
            return mailRepository.searchMailsPaged(searchText, searchField, mailFilter, contacts, analytics, isRefresh, pageLoadAllowed)
        }
    }

    /**
     * Marks the mail REFRESHING, then downloads it. On success it upserts the mail and merges its
     * attachments in one transaction. On error or failure it puts back the refresh state the mail
     * had before the call.
     */
    private suspend fun fetchMailFromWsJob(
        mail: MailEntity?,
        folder: String,
        mailId: Long,
        pending: Pair<String, Long>
    ) {
        try {
        // set REFRESHING refresh state in db
        mail?.let { mailRepository.updateRefreshState(mail.mailPkId, ListState.REFRESHING) }

        withContext(mailStore.diskScope) {
            // get mail data from ws
            when (val result = injector.mailsService.getMail(folder, mailId)) {
                is WsResult.Success -> {
                    // map mail data into entity
                    result.value.mail?.let { mailResponse ->
                        mailResponse.toMail(
                            originalMail = mail
                        )?.let { mailEntity ->
                            // commit mail data into database
                            mailDatabase.withTransaction {

                                mailRepository.upsert(listOf(mailEntity).toTypedArray())
                                // get mail from database
                                val mailPkId = if (mailEntity.mailPkId != 0L) {
                                    0L
                                } else {
                                    mailRepository.findMailSummaryByIdAndFolder(
                                        mailId,
                                        folder
                                    )?.mailPkId!!
                                }

                                // Uses the entity's own key when it has one. Otherwise it uses the
                                // key the upsert assigned, found by mail id and folder. The !!
                                // throws inside the transaction if that lookup finds nothing.
                                val actualMailPkId = if (mailEntity.mailPkId != 0L) {
                                    mailEntity.mailPkId
                                } else {
                                    mailPkId
                                }

                                // Old attachments are read by the previous entity's key. With no
                                // previous entity the list is empty, so nothing is deleted.
                                val oldAttachmentsWithPendingAction =
                                    mail?.let { oldMailEntity ->
                                        attachmentDao.getAttachmentsByMailId(
                                            mailId = oldMailEntity.mailPkId,
                                        )
                                    } ?: emptyList()

                                // update or add NEW attachments
                                val newAttachments = mailResponse.toAttachments(
                                    refMailId = actualMailPkId,
                                    originalAttachments = oldAttachmentsWithPendingAction
                                ).toTypedArray()

                                // An old attachment missing from the new list is queued for
                                // deletion unless its pending action is ADD. For example, old {1
                                // ADD, 2 no action} with new {} deletes only 2.
                                val unknownAttachmentIds = mutableListOf<Long>()
                                oldAttachmentsWithPendingAction.forEach { oldAttachment ->
                                    newAttachments.find { it.id == oldAttachment.id }
                                        ?.let {
                                            // known attachment
                                        } ?: run {
                                        if (oldAttachment.pendingAction != PendingAction.ADD) {
                                            // delete unknown attachment not pending for being added
                                            unknownAttachmentIds.add(
                                                oldAttachment.id
                                            )
                                        }
                                    }
                                }
                                // New attachments are upserted before the old ones are deleted,
                                // and both happen in the same transaction as the mail upsert.
                                attachmentDao.upsertAttachments(
                                    newAttachments
                                )

                                // delete removed attachments
                                injector.attachmentRepository
                                    .deleteAttachments(
                                        unknownAttachmentIds
                                    )
                            }
                        }
                    }
                }
                is WsResult.Error -> {
                    // fetch failed
                    // update refresh state to HEADER if not FULL
                    mail?.let {
                        // The state is taken from the entity passed in, not from the database,
                        // because the database now holds REFRESHING.
                        mailDatabase.withTransaction {
                            mailRepository.updateRefreshState(
                                mail.mailPkId,
                                if (mail.refreshState != ListState.FULL) ListState.HEADER else ListState.FULL
                            )
                        }
                    }
                }
                is WsResult.Failure -> {
                    // fetch failed
                    // update refresh state to HEADER if not FULL
                    mail?.let {
                        mailDatabase.withTransaction {
                            mailRepository.updateRefreshState(
                                mail.mailPkId,
                                if (mail.refreshState != ListState.FULL) ListState.HEADER else ListState.FULL
                            )
                        }
                    }
                }
            }
        }
        } finally {
            // This runs however the fetch ends, so the pending key is cleared whether the fetch
            // succeeded, failed or threw.
            synchronized(pendingFetchJobs) { pendingFetchJobs.remove(pending) }
        }
    }

    /**
     * Commits the page with start epoch 0, readState false and mailboxPkId as the sync timestamp.
     * Only for VF_newsletter does it then refresh the banner.
     */
    internal suspend fun prefetchInboxResult(
        result: WsResult.Success<MailHeaderListResponse>,
        folderName: String,
        mailboxPkId: Long
    ): Idle {
        val mailHeaderListResponse = result.value
        val folder = headerDao.getByFunctionalName(folderName)
        commitWsMailsHeadersToBase(
            0,
            mailHeaderListResponse,
            folderName,
            folder?.polledEmail,
            false,
            mailboxPkId
        )

        if (folderName == "VF_newsletter") {
            val newsLetters = mailRepository.findUnreadPromoMails(lastSeenTimestamp)
            // Skips mails with no sender and keeps each sender once in first-seen order, so
            // senders [a, null, b, a] give [a, b].
            val contacts = newsLetters.fold(emptyList<SimpleContact>()) { contacts, mail ->
                mail.from?.let { (contacts + it).distinct() } ?: contacts
            }
            newsBannerLiveData.postValue(
                NewsBannerData(count = newsLetters.size, contacts)
            )
        }
        return Idle
    }
}
