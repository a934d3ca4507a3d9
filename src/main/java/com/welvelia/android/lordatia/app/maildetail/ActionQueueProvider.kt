/*
 * Supplies the injector's action queue as a no-argument function, reading the property again on
 * every call.
 */
package com.welvelia.android.lordatia.app.maildetail

import app.mail.injection.MailInjector
import app.mail.repository.ActionQueue

class ActionQueueProvider(
    private val injector: MailInjector
) : () -> ActionQueue {
    override fun invoke(): ActionQueue = injector.actionQueue
}
