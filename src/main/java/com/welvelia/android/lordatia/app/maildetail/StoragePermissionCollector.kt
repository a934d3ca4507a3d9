/*
 * Applies each storage-permission value to the view model and leaves the screen when permission is
 * denied for a requested download.
 */
package com.welvelia.android.lordatia.app.maildetail

import kotlinx.coroutines.flow.FlowCollector

class StoragePermissionCollector(
    private val viewModel: MailDetailPagerViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        handleStoragePermission(value, viewModel)
    }

    private suspend fun handleStoragePermission(
        granted: Boolean,
        viewModel: MailDetailPagerViewModel
    ) {
        // ExitEvent is sent only when permission is denied while a download was requested; a grant
        // just records the flag.
        if (!granted && viewModel.downloadRequested) {
            viewModel.eventChannel.send(MailDetailPagerViewModel.MailDetailEvent.ExitEvent)
        }
        // The flag is stored after the send, which suspends while the event channel cannot accept
        // the event.
        viewModel.hasStoragePermission = granted
        viewModel.downloadRequested
    }
}
