/*
 * Supplies the folder list repository as a function object, read from the mail injector on each
 * call.
 */
package app.attachment

import app.mail.injection.MailInjector
import app.mail.repository.FolderListRepository

internal class SettingsStoreSupplier(private val mailInjector: MailInjector) : () -> FolderListRepository {
    override fun invoke(): FolderListRepository = mailInjector.folderListRepository
}
