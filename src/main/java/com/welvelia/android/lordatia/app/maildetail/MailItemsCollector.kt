/*
 * Stores each emitted folder in the view model's mails list.
 */
package com.welvelia.android.lordatia.app.maildetail

import kotlinx.coroutines.flow.FlowCollector
import mail.model.Folder

class MailItemsCollector(
    private val viewModel: MailDetailPagerViewModel
) : FlowCollector<Folder?> {
    override suspend fun emit(value: Folder?) {
        // A null folder gives an empty list; otherwise the folder becomes a one-element list,
        // replacing the previous value.
        viewModel.mails = value?.let { listOf(it) } ?: emptyList<Folder>()
    }
}
