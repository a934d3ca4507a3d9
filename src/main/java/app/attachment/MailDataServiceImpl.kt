package app.attachment

import android.content.Context
import analytics.Analytics
import androidx.paging.Pager
import androidx.paging.PagingSource
import app.database.entity.MailEntity
import app.database.entity.RemoteKeyEntity
import app.database.entity.SessionRevisionEntity
import app.mail.SearchSource
import app.mail.injection.MailInjector
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import mail.model.Contact
import mail.model.ListState
import mail.model.Mail
import mail.model.MailFilter
import mail.model.SearchField

internal class MailDataServiceImpl(val data: MailInjector) : MailDataService {

    private val context: Context by lazy { data.context }

    override fun actionOnMailNotifAsync(mailId: Long, accountId: String): Deferred<Mail?> = scope.async {
        // Either an available service provider or a set credentials flag lets the call go on.
        // Without either, or with an invalid token, it yields null.
        if (!data.serviceProvider.isAvailable() && !data.credentialsFlag.get()) return@async null
        val user = data.userService
        if (user.isLogged().not()) return@async null
        // The mail config is awaited before the account list is read, so the lookup below runs
        // after the fetch completes.
        data.mailConfig.fetchAsync().await()
        val headers = headerDao.accounts
        val account = headers.firstOrNull { it.isAccount && it.accountId == accountId }
        val folderId = "SF_INBOX"
        // When no account matches accountId, a fixed placeholder name is used for the account.
        val folderName = account?.accountName ?: "#IMBPE#"
        // A missing mail gets a HEADER-state placeholder so there is an entity to hand to the
        // fetch.
        var mail = mailRepository.findMail(mailId, folderId) ?: MailEntity(
            originalId = mailId,
            originalFolder = folderId,
            account = folderName,
            refreshState = ListState.HEADER
        )
        // A fully loaded mail needs no fetch, so no summary is returned.
        if (mail.refreshState == ListState.FULL) return@async null
        val mailJob = enqueueMailFetch(mailId, folderId, mail)
        // The fetch must finish before the re-read below, or the row would still be the pre-fetch
        // state.
        mailJob.join()
        // A null here means the fetch stored nothing for this id and folder.
        mail = mailRepository.findMail(mailId, folderId) ?: return@async null
        // Record the known timestamp of every folder the mail is shown in
        val entities = mutableListOf<SessionRevisionEntity>()
        // Covers inbox, unified and the mail's own account folders. Folders with no known
        // timestamp are skipped.
        entities.addAll(
            headerDao.accounts.filter { it.isInbox || it.isUnified || (it.isAccount && it.accountName == mail.account) }
                .mapNotNull { folder ->
                    folderTimestamps[folder.folderId]?.let { SessionRevisionEntity(mail.key, folder.folderId, it) }
                }
        )
        mailRepository.insertSessionRevisions(entities)
        // The mail is keyed into SF_INBOX plus exactly one of the newsletter or pertinent views,
        // chosen by its newsletter flag.
        sessionDao.insertAll(
            listOf(
                RemoteKeyEntity("SF_INBOX", mail.key, 0L, false),
                RemoteKeyEntity(
                    if (mail.newsletter) "VF_newsletter" else "VF_pertinent",
                    mail.key,
                    0L,
                    false
                )
            )
        )
        mailRepository.findMailSummaryByKey(mail.key)
    }

    override fun checkMailContentByKey(key: Long) {
        // Fire-and-forget: the caller gets no result and no signal when the fetch finishes.
        scope.launch {
            val mail = mailRepository.findMailByKey(key) ?: return@launch
            if (mail.refreshState == ListState.FULL) return@launch
            enqueueMailFetch(mail.id, mail.originalFolder, mail).join()
        }
    }

    override fun getSearchCountFlow(searchText: String, searchField: SearchField, mailFilter: MailFilter, contacts: List<Contact>, searchSource: SearchSource): Flow<Int?> {
        val countFlow = SearchCountFlow(searchText, searchField, mailFilter, contacts, searchSource)
        // The repository query runs on the IO dispatcher whatever context collects it.
        return countFlow().flowOn(executors.ioDispatcher)
    }

    private inner class SearchCountFlow(private val searchText: String, private val searchField: SearchField, private val mailFilter: MailFilter, private val contacts: List<Contact>, private val searchSource: SearchSource) : Function0<Flow<Int>> {
        override fun invoke(): Flow<Int> {
            val analytics = Analytics.getInstance()
            return mailRepository.observeSearchCount(searchText, searchField, mailFilter, contacts, analytics, searchSource.isPageLoadAllowed())
        }
    }

    override fun getSearchResultsListing(searchText: String, searchField: SearchField, mailFilter: MailFilter, contacts: List<Contact>, searchSource: SearchSource): Flow<List<Mail>> {
        val listAll = SearchResultsCallback(searchText, searchField, mailFilter, contacts, searchSource)
        // One list is sent per collection. awaitClose keeps the flow open until the collector
        // cancels.
        return callbackFlow {
            listAll { trySend(it) }
            awaitClose()
        }
    }

    private inner class SearchResultsCallback(private val searchText: String, private val searchField: SearchField, private val mailFilter: MailFilter, private val contacts: List<Contact>, private val searchSource: SearchSource) : Function1<Function1<List<Mail>, Unit>, Unit> {
        override fun invoke(callback: Function1<List<Mail>, Unit>) {
            scope.launch(executors.ioDispatcher) {
                val analytics = Analytics.getInstance()
                val searched = mailRepository.searchMailsList(searchText, searchField, mailFilter, contacts, analytics, searchSource.isPageLoadAllowed())
                // Results are delivered on the main thread
                val dispatcher = executors.mainExecutor.asCoroutineDispatcher()
                withContext(dispatcher) {
                    callback(searched)
                }
            }
        }
    }

    override fun getSearchPagingData(pagingEnabled: Boolean, searchText: String, searchField: SearchField, mailFilter: MailFilter, contacts: List<Contact>, searchSource: SearchSource): Pager<Int, Mail> {
        // pagingEnabled is handed to the repository as its isRefresh argument.
        val pagingSourceFactory = SearchPagingSourceFactory(searchSource, searchText, searchField, mailFilter, contacts, pagingEnabled)
        return Pager(config = searchPagingConfig, pagingSourceFactory = pagingSourceFactory)
    }

    private inner class SearchPagingSourceFactory(private val searchSource: SearchSource, private val searchText: String, private val searchField: SearchField, private val mailFilter: MailFilter, private val contacts: List<Contact>, private val isRefresh: Boolean) : Function0<PagingSource<Int, Mail>> {
        /**
         * Pager calls this for each new source, so isPageLoadAllowed is read again on every
         * invalidation.
         */
        override fun invoke(): PagingSource<Int, Mail> {
            val analytics = Analytics.getInstance()
            val pageLoadAllowed = searchSource.isPageLoadAllowed()
            return mailRepository.searchMailsPaged(searchText, searchField, mailFilter, contacts, analytics, isRefresh, pageLoadAllowed)
        }
    }
}
