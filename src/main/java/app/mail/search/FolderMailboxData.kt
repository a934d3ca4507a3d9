/*
 * Pairs an optional folder with a mail filter, defaulting to none.
 */
package app.mail.search

import mail.model.Folder
import mail.model.MailFilter

internal data class FolderMailboxData(val folder: Folder? = null, val filterType: MailFilter = MailFilter.NONE)
