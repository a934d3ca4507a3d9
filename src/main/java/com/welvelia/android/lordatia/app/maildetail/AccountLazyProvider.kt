/*
 * Hands out the injector's folder list repository whenever invoked, so callers can defer fetching
 * it until needed.
 */
package com.welvelia.android.lordatia.app.maildetail

import app.mail.injection.MailInjector
import app.mail.repository.FolderListRepository

internal class AccountLazyProvider(private val injector: MailInjector) : Function0<FolderListRepository> {
    override fun invoke(): FolderListRepository {
        return injector.folderListRepository
    }
}
