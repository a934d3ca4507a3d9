/*
 * Provides the injector's contact repository through a no-argument function, reading the injector
 * property anew on each invoke.
 */
package com.welvelia.android.lordatia.app.maildetail

import app.mail.injection.MailInjector
import app.mail.repository.ContactRepository

class ContactRepositoryProvider(
    private val injector: MailInjector
) : () -> ContactRepository {
    override fun invoke(): ContactRepository = injector.contactRepository
}
