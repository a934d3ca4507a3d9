/*
 * Collects each folder list from folderRepository into the view model through MailListCollector,
 * suspending while the flow stays open.
 */
package com.welvelia.android.lordatia.app.maildetail

class MailListLoader(
    private val viewModel: MailDetailPagerViewModel
) {
    suspend fun load() {
        viewModel.folderRepository
            .observeFolders()
            .collect(MailListCollector(viewModel))
    }
}
