/*
 * Adapts SearchFragment.composeIfPossible to a (Mail, ComposeType) function value by passing both
 * arguments on unchanged.
 */
package com.welvelia.android.lordatia.app.search

import mail.model.ComposeType
import mail.model.Mail

class ComposeIfPossibleReference(private val receiver: SearchFragment) : (Mail, ComposeType) -> Unit {
    override fun invoke(mail: Mail, type: ComposeType) {
        receiver.composeIfPossible(mail, type)
    }
}
