package com.welvelia.android.lordatia.app.maildetail

import kotlinx.coroutines.flow.FlowCollector

class ReadStateCollector(
    private val viewModel: MailDetailPagerViewModel
) : FlowCollector<Boolean> {
    /**
     * Every read-state value is stored in mailReady, including repeats of the same value.
     */
    override suspend fun emit(value: Boolean) {
        applyReadState(value, viewModel)
    }

    private fun applyReadState(readState: Boolean, viewModel: MailDetailPagerViewModel) {
        viewModel.mailReady = readState
    }
}
