/*
 * Hands out the injector's mail repository whenever invoked, deferring access until it is needed.
 */
package com.welvelia.android.lordatia.app.maildetail

import app.mail.injection.MailInjector
import app.mail.repository.MailRepository

internal class MailServiceLazyProvider(private val injector: MailInjector) : Function0<MailRepository> {
    override fun invoke(): MailRepository {
        return injector.mailRepository
    }
}
