/*
 * Collects the result count from the listing and mirrors each value into the fragment.
 */
package com.welvelia.android.lordatia.app.search

import androidx.core.view.isVisible
import app.mail.SearchListing
import mail.model.Mail
import com.welvelia.android.lordatia.R
import java.text.MessageFormat

class ResultCountCollectingJob(private val listing: SearchListing<Mail>, private val fragment: SearchFragment) {
    suspend fun collectResultCount() {
        // The flow factory is invoked once per call, so each collection uses a fresh flow.
        listing.resultCountFlowFactory.invoke().collect { result: Int ->
            fragment.resultsCount?.text = MessageFormat.format(fragment.resources.getString(R.string.search_result_count), result)
            // The adapter keeps the latest count.
            fragment.resultsAdapter.resultCount = result
            // The filters are shown only for a positive count, so an emission of 0 hides them.
            fragment.filtersFrame?.isVisible = result > 0
        }
    }
}
