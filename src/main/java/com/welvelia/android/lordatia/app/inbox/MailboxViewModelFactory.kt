/*
 * Builds a new EmptyingFolderAdapter each time it is invoked, as a factory.
 */
package com.welvelia.android.lordatia.app.inbox

import app.mailbox.EmptyingFolderAdapter

internal object MailboxViewModelFactory : () -> EmptyingFolderAdapter {
    override fun invoke(): EmptyingFolderAdapter = EmptyingFolderAdapter()
}
