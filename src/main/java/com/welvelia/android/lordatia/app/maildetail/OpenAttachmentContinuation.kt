/*
 * Sends an event asking the screen to open the given attachment file; send may suspend.
 */
package com.welvelia.android.lordatia.app.maildetail

import mail.model.LocalAttachmentFile

internal suspend fun openAttachmentContinuation(viewModel: MailDetailPagerViewModel, attachment: LocalAttachmentFile) {
    viewModel.eventChannel.send(MailDetailPagerViewModel.MailDetailEvent.OpenAttachmentEvent(attachment))
}
