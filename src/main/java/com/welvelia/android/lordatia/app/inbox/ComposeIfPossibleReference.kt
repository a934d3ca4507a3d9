package com.welvelia.android.lordatia.app.inbox

import mail.model.ComposeType
import mail.model.Mail

internal class ComposeIfPossibleReference(
    private val receiver: MailboxFragment,
) : (Mail, ComposeType) -> Unit {
    /**
     * Forwards both arguments unchanged to the receiver's composeIfPossible.
     */
    fun composeIfPossible2(p0: Mail, p1: ComposeType) {
        receiver.composeIfPossible(p0, p1)
    }

    override fun invoke(p0: Mail, p1: ComposeType) {
        composeIfPossible2(p0, p1)
    }
}
