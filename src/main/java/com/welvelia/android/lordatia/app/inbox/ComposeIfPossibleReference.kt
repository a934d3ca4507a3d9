/*
 * Turns MailboxFragment.composeIfPossible into a (Mail, ComposeType) function value, so it can be
 * passed wherever a plain callback is expected.
 */
package com.welvelia.android.lordatia.app.inbox

import mail.model.ComposeType
import mail.model.Mail

internal class ComposeIfPossibleReference(
    private val receiver: MailboxFragment,
) : (Mail, ComposeType) -> Unit {
    fun composeIfPossible(mail: Mail, type: ComposeType) {
        receiver.composeIfPossible(mail, type)
    }

    override fun invoke(mail: Mail, type: ComposeType) {
        composeIfPossible(mail, type)
    }
}
