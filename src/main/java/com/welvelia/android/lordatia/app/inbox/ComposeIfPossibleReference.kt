package com.welvelia.android.lordatia.app.inbox

import model.Mail
import model.MailCreationType

internal class ComposeIfPossibleReference(
    private val receiver: MailboxFragment,
) : (Mail, MailCreationType) -> Unit {
    /**
     * Forwards both arguments unchanged to the receiver's composeIfPossible.
     */
    fun composeIfPossible2(p0: Mail, p1: MailCreationType) {
        receiver.composeIfPossible(p0, p1)
    }

    override fun invoke(p0: Mail, p1: MailCreationType) {
        composeIfPossible2(p0, p1)
    }
}
