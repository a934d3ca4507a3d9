/*
 * Refreshes the mail listing and the list adapter, arranging for the fragment to stop its refresh
 * indicator.
 */
package com.welvelia.android.lordatia.app.inbox

import androidx.lifecycle.lifecycleScope
import app.mail.PagingListing
import mail.model.Mail

internal class RefreshCollectorJob(
    private val listing: PagingListing<Mail>,
    private val fragment: MailboxFragment
) {
    suspend operator fun invoke() {
        // Stops the refresh indicator once the fragment is resumed again
        listing.refresh {
            fragment.lifecycleScope.launchWhenResumed {
                fragment.stopRefresh()
            }
        }
        // The listing callback is registered before the adapter refresh starts.
        fragment.listAdapter.refresh()
    }
}
