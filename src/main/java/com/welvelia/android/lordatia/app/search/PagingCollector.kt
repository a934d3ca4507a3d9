/*
 * Feeds paged search results from the listing into the fragment's adapter.
 */
package com.welvelia.android.lordatia.app.search

import androidx.paging.PagingData
import app.mail.SearchListing
import kotlinx.coroutines.flow.collectLatest
import mail.model.Mail

class PagingCollector(private val listing: SearchListing<Mail>, private val fragment: SearchFragment) {

    suspend fun collectPagedList() {
        // collectLatest cancels the block still running for the previous PagingData when a new one
        // arrives.
        listing.pagedList.collectLatest { data: PagingData<Mail> ->
            // Item animations are disabled while the new data is submitted
            fragment.resultsRecycler?.itemAnimator = null
            fragment.resultsAdapter.submitData(data)
            // This runs once submitData returns. The safe call skips both steps when the recycler
            // view is absent.
            fragment.resultsRecycler?.itemAnimator = fragment.itemAnimator
        }
    }
}
