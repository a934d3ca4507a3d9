package com.welvelia.android.lordatia.app.search

import app.mail.SearchListing
import model.Mail
import com.welvelia.android.lordatia.R
import java.text.MessageFormat

class ResultCountCollectingJob(private val listing: SearchListing<Mail>, private val fragment: SearchFragment) {
    suspend fun collectResultCount() {
        listing.resultCountFlowFactory.invoke().collect { result: Int ->
            fragment.resultsCount?.text = MessageFormat.format(fragment.resources.getString(R.string.search_result_count), result)
            fragment.resultsAdapter.setResultCount(result)
            // Filters show only when there is at least one result; zero hides them.
            fragment.filtersFlap.setVisible(result > 0)
        }
    }
}
