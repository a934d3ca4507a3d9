/*
 * After a page change, asks the screen to scroll back to item 0.
 */
package com.welvelia.android.lordatia.app.maildetail

internal suspend fun pageChangedEventContinuation(viewModel: MailDetailPagerViewModel) {
    viewModel.eventChannel.send(MailDetailPagerViewModel.MailDetailEvent.ScrollToItem(0))
}
