package com.welvelia.android.lordatia.app.search

import model.Mail
import model.MailCreationType

/**
 * Forwards a mail and creation type to the fragment's composeIfPossible.
 */
class ComposeIfPossibleReference(private val receiver: SearchFragment) : (Mail, MailCreationType) -> Unit {
    override fun invoke(mail: Mail, type: MailCreationType) {
        receiver.composeIfPossible(mail, type)
    }
}
