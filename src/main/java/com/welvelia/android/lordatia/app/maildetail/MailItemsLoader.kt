/*
 * Observes the folder picked by the view model's params and hands each emission to
 * MailItemsCollector.
 */
package com.welvelia.android.lordatia.app.maildetail

class MailItemsLoader(
    private val viewModel: MailDetailPagerViewModel
) {
    suspend fun load() {
        // collect suspends until the flow ends or the coroutine is cancelled.
        viewModel.contactRepository
            .observeFolder(viewModel.params.getFolderId())
            .collect(MailItemsCollector(viewModel))
    }
}
