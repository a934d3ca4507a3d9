/*
 * Clears the search view model's search whenever the reported state becomes inactive.
 */
package com.welvelia.android.lordatia.app.search

class SearchDismissHandler(private val fragment: SearchFragment) : (Boolean) -> Unit {
    override fun invoke(active: Boolean) {
        if (!active) {
            fragment.searchViewModel.clearSearch()
        }
    }
}
