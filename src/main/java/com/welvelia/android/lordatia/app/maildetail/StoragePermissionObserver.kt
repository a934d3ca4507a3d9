/*
 * Collects the given permission status flow into a StoragePermissionCollector bound to the view
 * model, suspending while the flow stays active.
 */
package com.welvelia.android.lordatia.app.maildetail

import kotlinx.coroutines.flow.Flow

class StoragePermissionObserver(
    private val statusFlow: Flow<Boolean>,
    private val viewModel: MailDetailPagerViewModel
) {
    suspend fun observe() {
        statusFlow.collect(StoragePermissionCollector(viewModel))
    }
}
