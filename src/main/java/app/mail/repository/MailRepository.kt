/*
 * Declares the mail contract: mails addressed by primary key, loaded per folder by functional
 * name, paged, searched, and acted on by starring, marking read or restoring. Results come back in
 * several forms: Flows and LiveData to observe, Deferreds for one-shot values or Results, Jobs for
 * work without a value, and PagingListing, SearchListing or a Paging Pager for lists loaded in
 * pages. Searches combine text, a SearchField, a MailFilter, contacts and a SearchSource. The
 * before and after lookups return the neighbouring mail in a folder or a search, or null.
 */
package app.mail.repository

import app.mail.PagingListing
import app.mail.SearchListing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.welvelia.android.lordatia.model.Result

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

import mail.model.MailError
import mail.model.MailFilter
import mail.model.NewsBannerData
import mail.model.SearchField
import mail.model.Contact
import mail.model.Folder
import mail.model.Mail
import androidx.paging.Pager
import app.mail.SearchSource

/**
 * Repository contract for mails.
 */
interface MailRepository : Resettable {
    fun observeLoading(): LiveData<Boolean>

    /**
     * Returns a MutableLiveData, so holders can set its value as well as observe it.
     */
    fun observeListState(): MutableLiveData<NewsBannerData>

    fun observeMailList(): Flow<List<Mail>>

    fun observeMailState(id: Long): Flow<Mail?>

    fun observeMailById(mailPkId: Long): Flow<Mail?>

    fun getMailPreview(mailPkId: Long): Deferred<MailError?>

    fun observeMailPreviews(): LiveData<List<MailError>>

    fun getMailByKeyAsync(mailPkId: Long): Deferred<Mail?>

    fun fetchMailBody(id: Long): Deferred<Result<*>>

    fun setShowImages(id: Long, showImages: Boolean): Job

    fun loadMailsLimited(folderFunctionalName: String, limit: Long): Job

    fun resetNewsBannerLiveData(): Job

    fun refreshFolderMails(folderFunctionalName: String): Deferred<Result<*>>

    fun starMail(id: Long): Job

    fun markRead(mailKey: Long): Job

    fun trimOldMailBodies(): Job

    fun setHideUnsubscribeNewsletterActionTag(mailPkId: Long, folder: String, hidden: Boolean): Job

    fun cleanMailErrorsById(mailId: Long): Job

    fun restoreMail(mailKey: Long): Job

    fun updateMailHeaderListAsync(folderFunctionalName: String): Deferred<Result<*>>

    fun getMailInFolder(id: Long, folderFunctionalName: String): Deferred<Mail?>

    fun trimEmptyMails(): Job

    fun newSyncSession(): Job

    /**
     * Does not suspend and returns a PagingListing, while the query-string form of
     * getSearchResultsListing suspends before returning a SearchListing.
     */
    fun pageMails(
        folder: Folder,
        filterType: MailFilter,
        isHeaderOnly: Boolean
    ): PagingListing<Mail>

    fun loadPolledMail(id: Long, polledEmail: String?): Deferred<Mail?>

    /**
     * One of two overloads. This suspending form takes a query, a SearchField, a filter and a
     * header-only flag and returns a SearchListing. The other takes contacts and a SearchSource
     * and returns a Flow of lists.
     */
    suspend fun getSearchResultsListing(
        query: String,
        searchType: SearchField,
        filterType: MailFilter,
        isHeaderOnly: Boolean
    ): SearchListing<Mail>

    fun setSyncEnabled(enabled: Boolean)

    suspend fun getFirstMailBeforeMailInFolder(mail: Mail, folder: Folder, filterType: MailFilter): Mail?

    suspend fun getFirstMailAfterMailInFolder(mail: Mail, folder: Folder, filterType: MailFilter): Mail?
    suspend fun getFirstMailAfterMailInSearch(
        mail: Mail,
        filterType: MailFilter,
        query: String,
        searchType: SearchField
    ): Mail?

    suspend fun getFirstMailBeforeMailInSearch(
        mail: Mail,
        filterType: MailFilter,
        query: String,
        searchType: SearchField
    ): Mail?

    fun actionOnMailNotifAsync(mailId: Long, accountId: String): Deferred<Mail?>

    fun checkMailContentByKey(key: Long): Job

    fun releaseDraftForEditionByKey(mailId: Long): Job

    /**
     * Emits nullable counts, so collectors must handle null.
     */
    fun getSearchCountFlow(searchText: String, searchField: SearchField, mailFilter: MailFilter, contacts: List<Contact>, searchSource: SearchSource): Flow<Int?>

    fun getSearchResultsListing(searchText: String, searchField: SearchField, mailFilter: MailFilter, contacts: List<Contact>, searchSource: SearchSource): Flow<List<Mail>>

    /**
     * Takes the same search arguments as getSearchCountFlow, plus pagingEnabled.
     */
    fun getSearchPagingData(pagingEnabled: Boolean, searchText: String, searchField: SearchField, mailFilter: MailFilter, contacts: List<Contact>, searchSource: SearchSource): Pager<Int, Mail>
}
