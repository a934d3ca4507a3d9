package com.welvelia.android.lordatia.app.maildetail

import app.mail.injection.MailInjector
import app.mail.repository.AccountRepository

/**
 * Each call returns the injector's accountRepository; nothing is cached here.
 */
class DetailValueSupplier(private val mailInjector: MailInjector) : () -> AccountRepository {
    override fun invoke(): AccountRepository {
        return mailInjector.accountRepository
    }
}
