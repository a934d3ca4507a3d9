/*
 * Bundles one search's keyword, field and filter with its paged results, a factory for a
 * result-count flow, network state and callbacks to load more, retry, cancel or list all items.
 */
package app.mail

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import mail.model.MailFilter
import mail.model.NetworkCallState
import mail.model.SearchField

data class SearchListing<T : Any>(
    // keyword used for the search
    val keyword: String,
    val searchType: SearchField,
    val filterType: MailFilter,
    val pagedList: Flow<PagingData<T>>,
    val resultCountFlowFactory: () -> Flow<Int>,
    val networkState: LiveData<NetworkCallState>,
    val moreResults: () -> Unit,
    val retry: () -> Unit,
    val cancelSearch: () -> Unit,
    val listAll: (internal: (List<T>) -> Unit) -> Unit
) {
    /**
     * Tells whether this listing was built for the given query, so a caller can reuse it instead
     * of starting a new search; all three values must match, and the keyword check is exact and
     * case-sensitive.
     */
    fun matchesSearch(keyword: String, searchType: SearchField, filterType: MailFilter): Boolean {
        return keyword == this.keyword
                && searchType == this.searchType
                && filterType == this.filterType
    }
}
