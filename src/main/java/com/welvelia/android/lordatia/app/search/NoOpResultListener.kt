/*
 * Accepts a result callback and ignores it, so the callback is never called.
 */
package com.welvelia.android.lordatia.app.search

import mail.model.Mail

object NoOpResultListener : ((List<Mail>) -> Unit) -> Unit {
    override fun invoke(callback: (List<Mail>) -> Unit) {
        
    }
}
