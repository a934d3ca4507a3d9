/*
 * Turns the account repository's newsletterFilter LiveData into a flow and stores each value as
 * mailReady via ReadStateCollector.
 */
package com.welvelia.android.lordatia.app.maildetail

import androidx.lifecycle.asFlow

class ReadStateLoader(
    private val viewModel: MailDetailPagerViewModel
) {
    suspend fun load() {
        viewModel.accountRepository
            .newsletterFilter()
            .asFlow()
            .collect(ReadStateCollector(viewModel))
    }
}
