/*
 * Holds the state of a mail search screen and connects it to repositories taken from the injector.
 * The keyword, search field and filter live together in one SearchData LiveData. Each setter
 * replaces that value with a copy that changes a single field, after stopping queued actions
 * through resetSearch. Changing the filter or search type also records an analytics event when the
 * value really changes, and saves the current non-empty keyword to history. Results come from the
 * suspend searchMails call, while folder state, unread folders and history are exposed as
 * LiveData.
 */
package app.list

import android.content.res.Resources
import androidx.annotation.UiThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import analytics.Analytics
import app.mail.SearchListing
import app.mail.injection.MailInjector
import app.mail.repository.ActionQueue
import app.mail.search.SearchData
import com.dalrera.android.services.common.api.data.Event
import com.welvelia.android.lordatia.R
import org.slf4j.LoggerFactory
import mail.model.Folder
import mail.model.Mail
import mail.model.MailFilter
import mail.model.SearchField

class SearchViewModel(private val injector: MailInjector) : ViewModel() {

    // Properties -------------------------------------------------------------------------------------------------

    private val folderRepositoryLazy = lazy {
        injector.folderListRepository
    }

    private val mailRepositoryLazy = lazy {
        injector.mailRepository
    }

    private val searchRepositoryLazy = lazy {
        injector.searchRepository
    }

    private val folderStateRepositoryLazy = lazy {
        injector.folderStateRepository
    }

    private val actionQueueLazy = lazy {
        injector.actionQueue
    }

    private val actionQueue: ActionQueue by actionQueueLazy

    private val folderStateRepository by folderStateRepositoryLazy

    private val folderRepository by folderRepositoryLazy

    private val mailRepository by mailRepositoryLazy

    private val searchRepository by searchRepositoryLazy

    /**
     * Starts with a default SearchData so the value is non-null; the setters copy the current
     * value and would silently do nothing if it were ever set to null.
     */
    internal val searchState: MutableLiveData<SearchData> = MutableLiveData<SearchData>(SearchData())

    /**
     * The getter builds a new LiveData on every access, so an observer should keep the instance it
     * reads; the identity map passes folder state through unchanged.
     */
    val searchFolder get() = folderStateRepository.observeFolderState(Folder.internalSearchFolder).map { it }

    /**
     * Also a fresh LiveData, converted from the repository flow, on every read.
     */
    val searchHistory get() = searchRepository.observeSearchHistory().asLiveData()


    // Public methods ----------------------------------------------------------------------------------------------

    /**
     * Searches mails matching the keyword with the given search and filter types
     */
    suspend fun searchMails(
        keyword: String,
        searchType: SearchField,
        filterType: MailFilter,
        isHeaderOnly: Boolean = true
    ): SearchListing<Mail> {
        return mailRepository.getSearchResultsListing(keyword, searchType, filterType, isHeaderOnly)
    }

    /**
     * emitSource forwards every value of the unread-folders LiveData into the returned builder for
     * as long as that builder is observed.
     */
    fun loadUnadjustedFolders() = liveData {
        val data = folderRepository.observeUnreadFolders().asLiveData()
        emitSource(data)
    }

    /**
     * Refreshes the search folder
     */
    fun syncFolders() = folderStateRepository.refreshFolder(Folder.internalSearchFolder)

    fun getMailById(mailId: Long) = mailRepository.fetchMailBody(mailId)

    @UiThread
    fun resubmitKeyword() {
        // takeIf turns an empty keyword into null, so an empty string is never stored; a null
        // state or keyword skips saving as well.
        val keyword = searchState.value?.keyword?.takeIf { it.isNotEmpty() }

        if (keyword != null) {
            saveSearch(keyword)
        }
    }

    /**
     * Save Search
     */
    fun saveSearch(keyword: String) {
        searchRepository.addSearchHistory(keyword)
    }

    fun resetSearch() {
        actionQueue.stopActions()
    }

    fun clearSearchHistory() {
        searchRepository.clearSearchHistory()
    }

    @UiThread
    fun setFilterType(filterType: MailFilter) {
        // Only a different filter is tracked; picking the same filter again still saves the
        // keyword, resets and rewrites the state.
        if (filterType != searchState.value?.filterType) {
            Analytics.getInstance().track(
                buildFilterEvent(
                    filterType,
                    R.string.mail_user_action_search_filter2,
                    injector.applicationContext.resources
                ).h()
            )
        }
        // Runs before the state update, and this method leaves the keyword unchanged, so the saved
        // keyword is the one the new filter will apply to.
        resubmitKeyword()
        resetSearch()
        searchState.value = searchState.value?.copy(filterType = filterType)
    }

    @UiThread
    fun setKeyword(keyword: String) {
        resetSearch()
        // A new keyword is not saved to history here; it is saved later when the filter or type
        // changes, or through saveSearch.
        searchState.value = searchState.value?.copy(keyword = keyword)
    }

    @UiThread
    fun setSearchType(searchType: SearchField) {
        if (searchType != searchState.value?.searchType) {
            Analytics.getInstance().track(
                buildSearchTypeEvent(
                    searchType,
                    R.string.mail_user_action_search_filter1,
                    injector.applicationContext.resources
                ).h()
            )
        }
        resubmitKeyword()
        resetSearch()
        searchState.value = searchState.value?.copy(searchType = searchType)
    }

    companion object {

        private val log = LoggerFactory.getLogger(SearchViewModel::class.java)

        /**
         * The event is keyed by the string behind keyRes and gets one value string per filter,
         * e.g. UNREAD adds the mail_user_action_list_filter_value_unread string; the when covers
         * all four filters with no else branch.
         */
        fun buildFilterEvent(filterType: MailFilter, keyRes: Int, resources: Resources): Event.Builder {
            val searchTypeEvent = Event.a().`u`().i(resources.getString(keyRes))
            return when (filterType) {
                MailFilter.NONE -> searchTypeEvent.x(resources.getString(R.string.mail_user_action_list_filter_value_none))
                MailFilter.UNREAD -> searchTypeEvent.x(resources.getString(R.string.mail_user_action_list_filter_value_unread))
                MailFilter.ATTACHMENTS -> searchTypeEvent.x(resources.getString(R.string.mail_user_action_list_filter_value_attachments))
                MailFilter.FAVORITES -> searchTypeEvent.x(resources.getString(R.string.mail_user_action_list_filter_value_favorite))
            }
        }

        /**
         * Same pattern for search fields, e.g. FROM adds the mail_user_action_value_search_from
         * string under the key from keyRes.
         */
        fun buildSearchTypeEvent(searchType: SearchField, keyRes: Int, resources: Resources): Event.Builder {
            val searchTypeEvent = Event.a().`u`().i(resources.getString(keyRes))
            return when (searchType) {
                SearchField.ALL -> searchTypeEvent.x(resources.getString(R.string.mail_user_action_value_search_all))
                SearchField.FROM -> searchTypeEvent.x(resources.getString(R.string.mail_user_action_value_search_from))
                SearchField.SUBJECT -> searchTypeEvent.x(resources.getString(R.string.mail_user_action_value_search_subject))
                SearchField.TO -> searchTypeEvent.x(resources.getString(R.string.mail_user_action_value_search_to))
            }
        }
    }


}
