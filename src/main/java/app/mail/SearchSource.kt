/*
 * Serves mail search results for one keyword and search field to Paging as a RemoteMediator,
 * fetching windows of 100 mails per page from the mail service. Each fetch goes from load through
 * callNewPage, which saves the headers with commitHeadersFor and then records each result's
 * position in the search as a remote key with updateKeyRemotes. Later PREPEND and APPEND loads
 * read those keys back from the loaded pages to pick the next window. No network call is made
 * until enableLoadCallback sets pageLoadAllowed. Progress and failures are posted to
 * networkCallState, while nextRemoteKey, endReached and state carry over between calls.
 */
package app.mail

import androidx.lifecycle.MutableLiveData
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.room.withTransaction
import app.database.entity.MailEntity
import app.database.entity.RemoteKeyEntity
import app.mail.convert.toMailFromHeader
import app.mail.injection.MailInjector
import com.welvelia.android.lordatia.database.MailDatabase
import com.welvelia.android.lordatia.ws.mails.MailHeaderDTO
import org.slf4j.LoggerFactory
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mail.model.Mail
import mail.model.NetworkCallState
import mail.model.SearchField
import retrofit2.HttpException
import ws.support.WsResult

@OptIn(androidx.paging.ExperimentalPagingApi::class)
class SearchSource(
    private val database: MailDatabase,
    private val injector: MailInjector,
    private val keyword: String,
    private val searchType: SearchField,
    private val networkCallState: MutableLiveData<NetworkCallState>
) : RemoteMediator<Int, Mail>() {

    companion object {
        private val log = LoggerFactory.getLogger(SearchSource::class.java)
    }

    // store last remote key
    private var nextRemoteKey: Long? = null

    private val mailDao = database.mailDao()
    private val keyRemoteDao = database.remoteKeysDao()
    private val dispatchers by lazy {
        injector.appExecutors
    }
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, so retryCallback can still
     * launch after an earlier failure.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)


    /**
     * Counts the items up to and including the last non-empty page, for example itemsBefore 200
     * plus 50 items gives 250; with no data it gives 0.
     */
    private suspend fun computeNextPageKey(state: PagingState<Int, Mail>): Int {
        val lastPage = state.pages.findLast { !it.data.isNullOrEmpty() }
        return  if(lastPage != null) lastPage.itemsBefore + lastPage.data.size else 0
    }

    /**
     * Walks pages from the front and returns the smallest search index found on the first page
     * whose items have keys, or null if none do; PREPEND uses it.
     */
    private suspend fun getRemoteKeyForFirstItem(state: PagingState<Int, Mail>): Long? {
        for(page in state.pages) {
            if(!page.data.isNullOrEmpty()) {
                val keys = page.data.map { it.mailPkId }
                val foundKey = keyRemoteDao.getMinSearchIndex(keys)
                if(foundKey != null) {
                    return foundKey
                }
            }
        }
        return null
    }

    /**
     * Mirror of the first-item lookup: walks pages from the back and returns the largest search
     * index, which APPEND continues after.
     */
    private suspend fun getRemoteKeyForLastItem(state: PagingState<Int, Mail>): Long? {
        for(page in state.pages.asReversed()) {
            if(!page.data.isNullOrEmpty()) {
                val keys = page.data.map { it.mailPkId }
                val foundKey = keyRemoteDao.getMaxSearchIndex(keys)
                if(foundKey != null) {
                    return foundKey
                }
            }
        }
        return null
    }


    /**
     * Runs on the disk dispatcher in one transaction so existing rows are read and merged rows are
     * written together. Null or empty input upserts an empty array. The result is whatever upsert
     * returns.
     */
    private suspend fun commitHeadersFor(mailHeaders: List<MailHeaderDTO>?) : Int {
        return withContext(dispatchers.diskScope) {
            database.withTransaction {
                val mailsToSave: List<MailEntity> = if (mailHeaders.isNullOrEmpty()) {
                    emptyList()
                } else {
                    // One lookup per folder instead of per header, for example 100 headers spread
                    // over 3 folders cost 3 queries.
                    val groupedMessages = mailHeaders.groupBy { it.id.folder }
                    val existingMails = ArrayList<MailEntity>()
                    groupedMessages.forEach { (folder, messages) ->
                        val ids = messages.map { m -> m.id.msgId }
                        val found = mailDao.findMailEntitiesByIdsInFolder(ids, folder)
                        existingMails.addAll(found)
                    }

                    val mails = ArrayList<MailEntity>()
                    for (m in mailHeaders) {
                        // Both the message id and the folder must match, because the ids were
                        // fetched folder by folder.
                        val existingMailFound = existingMails.firstOrNull {
                            it.id == m.id.msgId && it.originalFolder == m.id.folder
                        }

                        // unreadable mails and mails without date are not saved
                        if(m.readable == false) {
                            continue
                        } else if(m.date == null) {
                            continue
                        }


                        // The existing entity, if any, is passed so the converter can build on the
                        // stored row; a null result drops the header.
                        val mailEntity = m.toMailFromHeader(existingMailFound, keyword)
                        if (mailEntity != null) {
                            mails.add(mailEntity)
                        }
                    }
                    mails
                }
                // The value of upsert is what this function returns as the saved count.
                mailDao.upsert(mailsToSave.toTypedArray())
            }
        }
    }

    /**
     * Fetches every header's primary key in parallel on the disk dispatcher, then gives header i
     * the search index pageStart + i. Headers skipped when saving still take up an index. For
     * example, pageStart 200 and 100 headers give indices 200 to 299, and that same range is
     * deleted first in one transaction, so old keys are replaced.
     */
    private suspend fun updateKeyRemotes(mailHeaders: List<MailHeaderDTO>, pageStart: Long) {
        val jobs = mailHeaders.mapIndexed { index, mailHeader ->
            coroutineScope.async(dispatchers.diskScope) {
                index to mailDao.findMailPkId(mailHeader.id.msgId, mailHeader.id.folder)
            }
        }

        val allIds = jobs.awaitAll()
        val remoteKeys = allIds.map { (index, pkId)  ->
            RemoteKeyEntity(
                "",
                pkId,
                pageStart + index, // add DB index
                searchMode = true
            )
        }

        database.withTransaction {
            keyRemoteDao.deleteSearchRange(pageStart, (pageStart + remoteKeys.size) - 1) // -1 since the end of the range is inclusive
            keyRemoteDao.upsert(*remoteKeys.toTypedArray())
        }
    }

    /**
     * newItemsFromWs is -1 when the call failed, which lets load tell a failure from a short page.
     */
    private data class CallPageResult(
        val newItemsInDb: Int,
        val newItemsFromWs: Long,
        val throwable: Throwable?
    )

    /**
     * Posts a running state, asks the service for the window and, on success, saves headers before
     * writing keys. Error and Failure post a failed state instead.
     */
    private suspend fun callNewPage(
        pageStart: Long,
        numberOfPages: Long
    ): CallPageResult = withContext(dispatchers.networkScope) {
        networkCallState.postValue(NetworkCallState.createRunning())

        var newItemsInDb = 0
        var newItemsFromWs = 0L
        var throwable: Throwable? = null

        val pageMailCount = 100L
        /**
         * For example numberOfPages 3 asks for 300 mails, from pageStart to pageStart + 300.
         */
        val mailCountToCall = pageMailCount * numberOfPages
        // The provider takes the first and the end index of the mails asked for, e.g. 200 and 300.
        val result = injector.mailsService.searchMails(keyword, searchType, pageStart, pageStart + mailCountToCall)
        when (result) {
            is WsResult.Success -> {
                val mailHeaders = result.value.mailHeader
                newItemsFromWs = (mailHeaders?.size ?: 0).toLong()

                // first action: save mail headers
                newItemsInDb = commitHeadersFor(mailHeaders)

                // second action: update REMOTE KEYS
                if(mailHeaders != null) {
                    // Must follow commitHeadersFor, since the key step looks up the primary keys
                    // of the rows just saved.
                    updateKeyRemotes(mailHeaders, pageStart)
                }
            }
            is WsResult.Error -> {
                networkCallState.postValue(
                    NetworkCallState.createFailed(result.status.name)
                )
                newItemsFromWs = -1
                newItemsInDb = 0
            }
            is WsResult.Failure -> {
                networkCallState.postValue(
                    NetworkCallState.createFailed(result.message.toString())
                )
                newItemsFromWs = -1
                newItemsInDb = 0
                throwable = result.cause

            }
        }

        CallPageResult(newItemsInDb, newItemsFromWs, throwable)
    }

    /**
     * Gate for all network loading; until enableLoadCallback runs, load still computes its window
     * but returns without fetching.
     */
    var pageLoadAllowed = false
        private set
    /**
     * False until the first REFRESH, which only clears the search keys and sets it; every later
     * REFRESH reloads from index 0.
     */
    private var endReached = false
    /**
     * Last state given to load; load must have run once before retryCallback is invoked.
     */
    private lateinit var state: PagingState<Int, Mail>

    val noOpCallback: () -> Unit = { MediatorResult.Success(true) }
    val enableLoadCallback = {
        pageLoadAllowed = true
    }

    /**
     * Runs an APPEND on the main scope with the last state; the MediatorResult is not handed back
     * to Paging.
     */
    val retryCallback: () -> Unit = {
        coroutineScope.launch {
            // retry last failed network call
            load(LoadType.APPEND, state)
        }
    }

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, Mail>
    ): MediatorResult {
        try {
            val pageStart: Long
            var numberOfPages: Long
            var mailsCountToCall: Long

            this.state = state

            when (loadType) {
                LoadType.REFRESH -> {
                    numberOfPages = 1
                    mailsCountToCall = 100L * numberOfPages

                    // For example 250 loaded items give 250 / 100 + 1 = 3 pages, so 300 mails from
                    // 0, and nextRemoteKey becomes 300.
                    if(endReached) {
                        val maxLoadedIndex = computeNextPageKey(state)
                        numberOfPages = (maxLoadedIndex / 100L) + numberOfPages
                        mailsCountToCall = 100L * numberOfPages

                        // refresh from zero to current remote key
                        pageStart = 0L // start from 0
                        nextRemoteKey = mailsCountToCall
                    } else {
                        // First refresh: no fetch, and false lets Paging go on to PREPEND and
                        // APPEND.
                        keyRemoteDao.deleteAllSearch()
                        endReached = true

                        return MediatorResult.Success(false)
                    }
                }
                LoadType.PREPEND -> {
                    numberOfPages = 1 // when loading continuously, we load only 1 page (100 elements)

                    // prepend --> get first REMOTE ID
                    val remoteKey = getRemoteKeyForFirstItem(state)
                    mailsCountToCall = 100L * numberOfPages

                    // A key of 0 means the first search result is already loaded.
                    if (remoteKey == null || remoteKey == 0L) {
                        // endReached when remoteKey is zero
                        return MediatorResult.Success(endOfPaginationReached = true)
                    }

                    // For example key 150 gives pageStart 50, while key 30 gives 0, so that window
                    // overlaps rows already loaded.
                    pageStart = Math.max(remoteKey - 100L, 0L) // can't be negative
                }
                LoadType.APPEND -> {
                    numberOfPages = 1 // when loading continuously, we load only 1 page (100 elements)
                    mailsCountToCall = 100L * numberOfPages

                    // append --> get last REMOTE ID
                    val remoteKey = getRemoteKeyForLastItem(state)
                    // Last key plus one, for example 299 gives 300; otherwise nextRemoteKey;
                    // otherwise 100.
                    pageStart = remoteKey?.plus(1) ?: nextRemoteKey ?: 100L
                }
            }

            if(!pageLoadAllowed) {
                // page loading is not enabled yet
                networkCallState.postValue(NetworkCallState.createInitial())
                return MediatorResult.Success(false)
            }

            // call page
            val result = callNewPage(pageStart, numberOfPages)

            // A full window means more may follow; a smaller non-negative count, for example 120
            // of 300, means the search ended; -1 marks a failed call.
            return if(result.newItemsFromWs != mailsCountToCall) {
                if(result.newItemsFromWs >= 0) {
                    // fewer items than requested
                    networkCallState.postValue(NetworkCallState.createFullyLoaded())

                    // potential upper end list reached
                    MediatorResult.Success(endOfPaginationReached = true)
                } else {
                    // error
                    nextRemoteKey = null
                    // With nextRemoteKey cleared, the next APPEND starts after the last loaded key
                    // or at 100.
                    MediatorResult.Error(result.throwable ?: UnknownError())
                }
            } else {
                // "simply" loaded, no other error
                MediatorResult.Success(endOfPaginationReached = false)
            }
        } catch (e: IOException) {
            // Only IOException and HttpException are turned into errors; other exceptions
            // propagate out of load.
            return MediatorResult.Error(e)
        } catch (e: HttpException) {
            return MediatorResult.Error(e)
        }
    }
}
