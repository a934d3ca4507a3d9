package app.mail

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow

/**
 * Paged list of items, together with callbacks to list all items, to refresh
 * and to register a callback that cancels a refresh.
 */
data class PagingListing<T : Any>(
    val pagedList: Flow<PagingData<T>>,
    val listAll: (internal: (List<T>) -> Unit) -> Unit,
    val refresh: suspend () -> Unit,
    val setCancelRefreshCallback: suspend (onCancelRefresh: () -> Unit) -> Unit,
)
