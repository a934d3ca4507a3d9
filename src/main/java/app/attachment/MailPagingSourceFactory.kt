/*
 * Builds a new mail paging source each time it is invoked. The flag picks one of two repository
 * queries, and both get the same folder, query, unread, offset and filter values.
 */
package app.attachment

import androidx.paging.PagingSource
import mail.model.Mail
import mail.model.MailFilter

internal class MailPagingSourceFactory(
    private val byFolder: Boolean,
    private val service: MailDataServiceImpl,
    private val folderName: String,
    private val query: String,
    private val unread: Boolean,
    private val offset: Long,
    private val filter: MailFilter,
) : () -> PagingSource<Int, Mail> {
    override fun invoke(): PagingSource<Int, Mail> = when {
        // When byFolder is true, the folder query is used. Any other case falls through to the
        // date-ordered query below.
        byFolder -> {
            service.mailRepository
                .pagedFolderMails(folderName, query, unread, offset, filter)
        }

        else -> {
            service.mailRepository
                .pagedFolderMailsByDate(folderName, query, unread, offset, filter)
        }
    }
}
