/*
 * Holds one page's index, model and read flag, and on load asks the view model to load that page's
 * mail.
 */
package com.welvelia.android.lordatia.app.maildetail

class MailByIndexLoader(
    private val viewModel: MailDetailPagerViewModel,
    private val index: Int,
    private val mailUiModel: MailDetailUiModel,
    private val markRead: Boolean
) {
    fun load() {
        // Only the mailPkId is taken from the model; the index and markRead flag are passed
        // through unchanged.
        val mailPkId = mailUiModel.mailPkId
        viewModel.loadMail(index, mailPkId, markRead)
    }
}
