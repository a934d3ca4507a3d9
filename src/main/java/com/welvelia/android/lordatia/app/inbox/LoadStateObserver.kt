/*
 * Reacts to Paging load states; only a finished refresh (NotLoading) does work, syncing the view
 * model, ad slot, selected header and network status.
 */
package com.welvelia.android.lordatia.app.inbox

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import mail.model.NetworkCallState

internal class LoadStateObserver(private val fragment: MailboxFragment) {
    suspend operator fun invoke(loadState: CombinedLoadStates) {
        // Error and Loading do nothing, so the network status is left as it was.
        when (loadState.refresh) {
            is LoadState.Error, is LoadState.Loading -> {
            }
            is LoadState.NotLoading -> {
                val folder = fragment.currentFolder
                if (folder != null) {
                    // Skipped when no folder is shown, but the steps below still run.
                    fragment.mailboxViewModel.setVisibleCountAndFolder(fragment.listAdapter.mailCount, folder)
                }
                fragment.loadingAdapter.setAdVisible(fragment.listAdapter.mailCount > 0)
                // Picks the first mail only when none is selected; with mailCount 0 nothing is
                // picked and the ad is hidden.
                if (fragment.listAdapter.mailCount > 0 && fragment.selectedHeader == null) {
                    fragment.selectedHeader = fragment.listAdapter.peek(0)
                }
                fragment.listAdapter.setNetworkStatus(NetworkCallState.createLoaded())
            }
        }
    }
}
