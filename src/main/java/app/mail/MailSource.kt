/*
 * Keeps a Room copy of one mail folder in step with a paged mail-header web service, as the
 * RemoteMediator behind a paged Mail list. Each load picks a server index range from stored remote
 * keys, fetches up to 30 headers and commits them in one transaction: changed headers become mail
 * rows, remote keys are rewritten for the range, session revisions are stamped and folder counts
 * are raised. The session revision date works as a sync generation. Mails inside the fetched time
 * span that were not stamped with the current date are unlinked through the attachment repository.
 * Pull-to-refresh first moves the folder's revisions below the current date, so every mail must be
 * seen again to survive.
 */
package app.mail

import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.room.withTransaction
import app.database.entity.MailEntity
import app.database.entity.RemoteKeyEntity
import app.database.entity.SessionRevisionEntity
import app.mail.convert.toMailFromHeader
import app.mail.injection.MailInjector
import com.welvelia.android.lordatia.database.MailDatabase
import com.welvelia.android.lordatia.ws.mails.MailHeaderDTO
import com.welvelia.android.lordatia.ws.mails.MailHeaderListResponse
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import mail.model.Mail
import retrofit2.HttpException
import java.io.IOException
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import ws.support.WsResult

/**
 * sessionRevisionDate is the stamp for every mail seen during this session.
 * sessionRevisionDateForRefresh defaults to one less, so refresh() marks rows as older than the
 * current session.
 */
@OptIn(androidx.paging.ExperimentalPagingApi::class)
class MailSource(
    private val database: MailDatabase,
    private val injector: MailInjector,
    private val folderFunctionalName: String,
    private val polledEmail: String? = null,
    private val includeNewsletters: Boolean,
    private val sessionRevisionDate: Long,
    private val sessionRevisionDateForRefresh: Long = sessionRevisionDate - 1
) : RemoteMediator<Int, Mail>() {

    private val mailDao = database.mailDao()
    private val folderDao = database.folderDao()
    private val remoteKeyDao = database.remoteKeysDao()
    /**
     * Lets only one commitWsMailsHeadersToBase run at a time, so concurrent loads cannot
     * interleave their merge, key and deletion steps.
     */
    private val mutex = Mutex()
    private val mailWebService = injector.mailsService
    /**
     * Resolved on first use, and its networkScope is the context that load runs in.
     */
    private val cache by lazy { injector.appExecutors }

    /**
     * Remote key of the last stored item, or null if the message list is empty.
     */
    private suspend fun findLastRemoteKey(): Long? {
        // APPEND adds one to this index to get the next page start, and falls back to 0 when it is
        // null.
        return remoteKeyDao.getMaxServerIndex(folderFunctionalName, sessionRevisionDate)
    }

    /**
     * Remote key of the first stored item, or null if the message list is empty.
     */
    private suspend fun findFirstRemoteKey(): Long? {
        return remoteKeyDao.getMinServerIndex(folderFunctionalName, sessionRevisionDate)
    }

    /**
     * Builds upon mail headers list between oldest and newest mails.
     */
    private fun buildTimeInterval(
        firstPage: Boolean,
        isListEnd: Boolean,
        mailHeaderList: List<MailHeaderDTO>
    ): LongRange {
        // The upper bound comes from the first header whose date parses, and only on the first
        // page. Later pages leave it open at Long.MAX_VALUE.
        val oldest = if (firstPage)
            mailHeaderList.firstNotNullOfOrNull { isoDateWithZ.parseOrNull(it.date)?.time } ?: 0L
        else
            Long.MAX_VALUE

        // At the list end the lower bound drops to 0, so everything older than the page is
        // included. Otherwise it is the last parsable header date.
        val newest = if (isListEnd) 0L
        else
            mailHeaderList.mapNotNull { isoDateWithZ.parseOrNull(it.date)?.time }
                .lastOrNull() ?: Long.MAX_VALUE

        // The range runs from lower to upper bound. For a first page that is not the end, with
        // dates 500 then 200, the range is 200..500. A later page ending at date 100 gives
        // 100..Long.MAX_VALUE.
        return LongRange(newest, oldest)
    }

    /**
     * Detects if a mail has changed between local base and newly fetched mails from webservice
     */
    private suspend fun mergeMails(
        mailHeaderListFromWS: List<MailHeaderDTO>,
        mailsGroupedByFolderFromWS: Map<String, List<Long>>
    ) {
        // Stored mails are fetched per server folder, because mail ids are only matched together
        // with their folder.
        val mailsFromBase: MutableList<MailEntity> = arrayListOf()
        mailsGroupedByFolderFromWS.forEach { (folderName, mailIds) ->
            mailsFromBase += mailDao.findMailsByIdsInFolder(mailIds, folderName)
        }

        val mailsToUpdate = arrayListOf<MailEntity>()
        // A header matches a stored mail only when both the message id and the original folder
        // agree.
        mailHeaderListFromWS.forEach { wsMail ->
            val mailBase = mailsFromBase.firstOrNull { mailBase ->
                mailBase.id == wsMail.id.msgId && mailBase.originalFolder == wsMail.id.folder
            }
            // Headers flagged unreadable or without a date give no entity, so they are never
            // written here.
            val mailEntity =
                if (wsMail.readable == false || wsMail.date == null) null else wsMail.toMailFromHeader(
                    mailBase
                )

            // Equality with the stored row skips unchanged mails, so only new or changed mails
            // reach the upsert.
            if (mailEntity != null && mailEntity != mailBase) {
                mailsToUpdate += mailEntity
            }
        }
        if (mailsToUpdate.isEmpty()) return
        mailDao.upsert(mailsToUpdate.toTypedArray())
    }

    /**
     * This method updates revision dates between old data and new data
     */
    private suspend fun updateRevisionDates(mailsGroupedByFolderFromWS: Map<String, List<Long>>) {
        // Only ids that already exist locally are collected, so mergeMails has to run first for
        // new mails to be included.
        val allMailIds: MutableList<Long> = arrayListOf()
        mailsGroupedByFolderFromWS.forEach { (folderName, mailIds) ->
            allMailIds += mailDao.findMailIdsByIdsInFolder(mailIds, folderName)
        }
        if (allMailIds.isEmpty()) return

        val revisions =
            mailDao.findRevisionsByMailIds(folderFunctionalName, allMailIds)

        val revisionEntitiesShouldBeUpdated = arrayListOf<SessionRevisionEntity>()
        // A revision older than the session is raised to sessionRevisionDate, and a missing one is
        // created. With a session date of 100, a revision of 99 is updated and one of 100 is left
        // alone.
        allMailIds.forEach { mailPkId ->
            val existingRevision = revisions.firstOrNull { it.mailPkId == mailPkId }
            if (existingRevision != null) {
                if (existingRevision.revisionDate < sessionRevisionDate)
                    revisionEntitiesShouldBeUpdated += existingRevision.copy(revisionDate = sessionRevisionDate)
            } else {
                revisionEntitiesShouldBeUpdated += SessionRevisionEntity(
                    mailPkId,
                    folderFunctionalName,
                    sessionRevisionDate
                )
            }
        }
        if (revisionEntitiesShouldBeUpdated.isEmpty()) return
        mailDao.insertSessionRevisions(revisionEntitiesShouldBeUpdated)
    }

    /**
     * This method updates the remote keys from page start to the end index of the fetched page
     */
    private suspend fun updateRemoteKeys(
        folderName: String,
        mailHeaderList: List<MailHeaderDTO>,
        pageStart: Long
    ) {
        // Primary key lookups run concurrently. awaitAll keeps list order, so the index i stays
        // tied to its header.
        coroutineScope {
            // Each header gets the server index pageStart + i. Three headers at pageStart 30 get
            // keys 30, 31 and 32.
            val remoteKeys: List<RemoteKeyEntity> =
                mailHeaderList.mapIndexed { i, mail ->
                    async {
                        i to mailDao.findMailPkId(mail.id.msgId, mail.id.folder)
                    }
                }.awaitAll().map { (i, pkId) ->
                    RemoteKeyEntity(folderName, pkId, pageStart + i, false)
                }
            // The index range is cleared before the upsert, so keys left over from an earlier
            // fetch of the same range do not survive.
            database.withTransaction {
                remoteKeyDao.deleteFolderRange(
                    pageStart,
                    pageStart + remoteKeys.size - 1,
                    folderName
                )
                remoteKeyDao.upsert(*remoteKeys.toTypedArray())
            }
        }
    }

    /**
     * Ends a load whose webservice call did not succeed.
     * It triggers the refresh callback and updates the revision dates.
     */
    private fun finishRefresh(
        startRemoteKey: Long,
        endRemoteKey: Long
    ): RemoteMediator.MediatorResult {
        // Any registered callback runs first. Then the whole folder is stamped with the current
        // session date, so the failed fetch leaves nothing to count as unrevised.
        refreshCallback?.invoke()
        mailDao.updateRevisionDates(folderFunctionalName, sessionRevisionDate)
        // Reports the end of pagination, which stops further loads in this direction.
        return RemoteMediator.MediatorResult.Success(true)
    }

    /**
     * Update folder read status, handled by ws
     */
    private suspend fun updateFolderReadStatus(mailHeaderResponse: MailHeaderListResponse) {
        val folderData = folderDao.getByFunctionalName(folderFunctionalName)
        folderData?.let {
            // Counts only grow. The larger of the stored and server values is kept, and a null
            // server value counts as 0. A stored 10 with a server 12 becomes 12, while a server 8
            // keeps 10.
            val messagesCount =
                folderData.messagesCount.coerceAtLeast(mailHeaderResponse.nbMails ?: 0)
            val unreadMessages =
                folderData.unreadMessagesCount.coerceAtLeast(mailHeaderResponse.nbUnreadMessage ?: 0)
            // The folder row is written only when a count actually rose.
            if (folderData.messagesCount != messagesCount || folderData.unreadMessagesCount != unreadMessages) {
                folderDao.update(
                    folderData.copy(
                        messagesCount = messagesCount,
                        unreadMessagesCount = unreadMessages
                    )
                )
            }
        }
    }

    /**
     * This method is triggered on pull-to-refresh
     */
    suspend fun refresh() {
        // Runs on the IO dispatcher. Moving the folder's matching mails to a revision below the
        // session date makes updateRevisionDates restamp each mail that the next fetch returns.
        withContext(Dispatchers.IO) {
            mailDao.updateSessionRevisionForMailHeaders(
                folderFunctionalName,
                polledEmail,
                includeNewsletters,
                sessionRevisionDateForRefresh
            )
        }
    }

    /**
     * Callback invoked by finishRefresh.
     */
    private var refreshCallback: (() -> Unit)? = null

    /**
     * Only one callback is held, and a new call replaces the previous one.
     */
    suspend fun setRefreshCallback(callback: () -> Unit) {
        refreshCallback = callback
    }

    /**
     * This method stores the fetched mail headers as mails in our local database.
     * It also deletes all unchecked mails between received list time interval.
     */
    private suspend fun commitWsMailsHeadersToBase(
        pageStart: Long,
        isListEnd: Boolean,
        mailHeadersResponse: MailHeaderListResponse,
        polledEmail: String?,
        includeNewsletters: Boolean,
        sessionRevisionDate: Long
    ): LongRange? {

        mutex.withLock {
            // A null or empty header list skips all writes, and the method then returns null.
            val list = mailHeadersResponse.mailHeader?.ifEmpty { null }
            val timeInterval = list?.let {
                // All steps share one transaction. mergeMails goes first because the remote key
                // and revision steps look up primary keys of mails that may only now exist.
                database.withTransaction {
                    val mailsGroupedByFolderFromWS =
                        list.groupBy({ mail -> mail.id.folder }, { mail -> mail.id.msgId })
                    mergeMails(list, mailsGroupedByFolderFromWS)
                    updateRemoteKeys(folderFunctionalName, list, pageStart)
                    updateRevisionDates(mailsGroupedByFolderFromWS)
                    updateFolderReadStatus(mailHeadersResponse)

                    // A page is the first page only when it starts at server index 0.
                    val timeInterval = buildTimeInterval(pageStart == 0L, isListEnd, list)
                    //Remove all mails that are not checked between the two timestamps for the given folder
                    deleteUnrevisedMailsBetweenTimeInterval(
                        timeInterval,
                        pageStart,
                        folderFunctionalName,
                        polledEmail,
                        includeNewsletters,
                        sessionRevisionDate
                    )
                    // The interval is returned to load, and a non-null result tells load that
                    // headers were stored.
                    return@withTransaction timeInterval
                }
            }
            return timeInterval
        }
    }

    /**
     * In this method, we remove all mails of the time interval that were not updated in the
     * given session revision date.
     */
    private suspend fun deleteUnrevisedMailsBetweenTimeInterval(
        timeInterval: LongRange,
        pageStart: Long,
        folderFunctionalName: String,
        polledEmail: String?,
        includeNewsletters: Boolean,
        sessionRevisionDate: Long
    ) {
        // Counts the folder's mails already stamped with the current session date.
        val countUptoSync = mailDao.countRevisedFolderMails(
            folderFunctionalName,
            polledEmail,
            includeNewsletters,
            sessionRevisionDate
        )

        // Pages past the first skip deletion until at least pageStart mails are revised in this
        // session. With pageStart 60 and 45 revised mails, nothing is unlinked.
        if (pageStart != 0L && countUptoSync < pageStart) return
        val matchedMails =
            mailDao.findUnrevisedMailIds(
                folderFunctionalName,
                polledEmail,
                includeNewsletters,
                sessionRevisionDate,
                timeInterval.first,
                timeInterval.last
            )

        // Removal happens by unlinking the matched mail ids through the attachment repository.
        injector.attachmentRepository.unlinkMails(*matchedMails.toLongArray())
    }

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(MailSource::class.java)
    }

    /**
     * This is where the sync logic takes away, according to different loading types:
     * - Prepend and Append sync the list using our remote keys list.
     *
     * - Pull-to-refresh:
     * Touches the session revisions and fetches the first page again.
     */
    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, Mail>
    ): MediatorResult {
        try {
            // Everything in load runs in the network scope, including database work and the web
            // service call.
            return withContext(cache.networkScope) {
                val pageStart: Long
                val timeInterval: LongRange
                val loadSize: Long


                when (loadType) {
                    // Refresh restamps revisions first, then reloads from index 0. The interval
                    // 0..Long.MAX_VALUE covers every date, so a short list removes every unrevised
                    // mail in the folder.
                    LoadType.REFRESH -> {
                        refresh()
                        pageStart = 0
                        timeInterval = LongRange(pageStart, Long.MAX_VALUE)
                        loadSize = 30L
                    }

                    LoadType.PREPEND -> {
                        // Having no remote key means nothing has been loaded yet in this session,
                        // so there is no earlier page.
                        val firstRemoteKey = findFirstRemoteKey()
                            ?: return@withContext MediatorResult.Success(
                                endOfPaginationReached = true
                            )
                        // No earlier page exists once the first remote key is at index 0.
                        if (firstRemoteKey == 0L) {
                            return@withContext MediatorResult.Success(
                                endOfPaginationReached = true
                            )
                        }

                        timeInterval = LongRange(0, state.firstItemOrNull()?.date ?: Long.MAX_VALUE)
                        // The page starts 30 before the first key and the size is capped at the
                        // gap above index 0. First key 40 gives start 10 and size 30, and first key
                        // 10 gives start 0 and size 9.
                        pageStart = (firstRemoteKey - 30).coerceAtLeast(0)
                        loadSize = (firstRemoteKey - 1).coerceIn(1L..30L)
                    }

                    LoadType.APPEND -> {
                        // The last stored index decides where the next page starts.
                        val lastRemoteKey = findLastRemoteKey()

                        // Append covers mails from the last loaded item's date downwards.
                        timeInterval = LongRange(0, state.lastItemOrNull()?.date ?: Long.MAX_VALUE)

                        pageStart = lastRemoteKey?.plus(1) ?: 0L
                        loadSize = 30L
                    }
                }

                // The request always spans 30 indexes whatever loadSize is, so start 10 asks for
                // 10..39.
                val pageEnd = pageStart + 30 - 1
                // Stays true on every path unless stored headers clear it below.
                var endOfPagination = true

                val mailHeaderResponseResult =
                    mailWebService.getMailHeaderList(folderFunctionalName, pageStart, pageEnd)
                // Failure and Error both end through finishRefresh. Any other result type ends
                // pagination without touching the database.
                val mailHeadersResponse = when (mailHeaderResponseResult) {
                    is WsResult.Success -> mailHeaderResponseResult.value
                    is WsResult.Failure -> return@withContext finishRefresh(pageStart, pageEnd)
                    is WsResult.Error -> return@withContext finishRefresh(pageStart, pageEnd)
                    else -> return@withContext MediatorResult.Success(
                        endOfPaginationReached = endOfPagination
                    )
                }

                val headersCount = mailHeadersResponse.mailHeader?.size ?: 0
                // The list has ended when the server returns fewer headers than requested. Thirty
                // requested and 12 returned is the end, while nine returned for a prepend size of
                // 9 is not.
                val isListEnd = headersCount < loadSize
                val r = commitWsMailsHeadersToBase(
                    pageStart,
                    isListEnd,
                    mailHeadersResponse,
                    polledEmail,
                    includeNewsletters,
                    sessionRevisionDate
                )
                // The result is non-null only when the header list was non-empty, so here
                // endOfPagination becomes false.
                if (r != null) endOfPagination = headersCount == 0

                // At the list end, unrevised mails are removed across the load's own interval,
                // which can be wider than the page's. For refresh that interval is the whole
                // folder.
                if (isListEnd) {
                    val matchedMails =
                        mailDao.findUnrevisedMailIds(
                            folderFunctionalName,
                            polledEmail,
                            includeNewsletters,
                            sessionRevisionDate,
                            timeInterval.first,
                            timeInterval.last
                        )
                    injector.attachmentRepository.unlinkMails(*matchedMails.toLongArray())

                    endOfPagination = true
                }
                // The folder's last refresh time is recorded after every successful fetch, whether
                // or not the list ended.
                val currentTimeStamp = Date().time
                database.withTransaction {
                    folderDao.updateLastRefreshDate(folderFunctionalName, currentTimeStamp)
                }

                return@withContext MediatorResult.Success(
                    endOfPaginationReached = endOfPagination
                )
            }
        } catch (e: IOException) {
            // Only IOException and HttpException become MediatorResult.Error. Any other exception
            // propagates to the caller.
            return MediatorResult.Error(e)
        } catch (e: HttpException) {
            return MediatorResult.Error(e)
        }
    }
}
