/*
 * Feeds the mail paging flow into the list adapter, then updates the fragment's empty state.
 */
package com.welvelia.android.lordatia.app.inbox

import app.mail.PagingListing
import kotlinx.coroutines.flow.collectLatest
import mail.model.Mail

internal class PagingCollectorJob(
    private val listing: PagingListing<Mail>,
    private val fragment: MailboxFragment
) {
    suspend operator fun invoke() {
        // collectLatest cancels an unfinished submitData when newer data arrives; updateEmptyState
        // runs only after the flow completes.
        listing.pagedList.collectLatest { data ->
            fragment.listAdapter.submitData(data)
        }
        fragment.updateEmptyState()
    }
}
