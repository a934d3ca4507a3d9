/*
 * Reacts to paging load states of the search results by watching only the refresh state. When a
 * refresh has finished, the first loaded mail is selected in the fragment.
 */
package com.welvelia.android.lordatia.app.search

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState

class LoadStateObserver(private val fragment: SearchFragment) {

    fun onLoadStates(loadStates: CombinedLoadStates) {

        // See if the refresh action has ended
        when (loadStates.refresh) {
            is LoadState.Error -> onError()
            is LoadState.Loading -> onLoading()
            is LoadState.NotLoading -> onNotLoading()
        }
    }

    private inline fun onLoading() {
    }

    private inline fun onError() {
    }

    private inline fun onNotLoading() {
        // An empty snapshot, meaning no results, leaves the selection untouched. With three loaded
        // results, index 0 is selected.
        if (fragment.resultsAdapter.snapshot().isNotEmpty()) {
            // peek reads the item without triggering a page load, unlike get.
            val firstMail = fragment.resultsAdapter.peek(0)
            fragment.selectMail(firstMail)
        }
    }
}
