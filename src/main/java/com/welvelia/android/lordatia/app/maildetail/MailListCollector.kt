/*
 * Replaces the view model's mails with each emitted folder list, so the latest emission is always
 * the one kept.
 */
package com.welvelia.android.lordatia.app.maildetail

import kotlinx.coroutines.flow.FlowCollector
import mail.model.Folder

class MailListCollector(
    private val viewModel: MailDetailPagerViewModel
) : FlowCollector<List<Folder>> {
    override suspend fun emit(value: List<Folder>) {
        viewModel.mails = value
    }
}
