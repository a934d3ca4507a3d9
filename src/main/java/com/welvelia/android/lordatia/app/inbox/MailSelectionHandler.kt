/*
 * Handles a tap on a mail. In selection mode it toggles selection; otherwise the fragment's folder
 * argument decides whether a draft is reopened or the mail detail opens.
 */
package com.welvelia.android.lordatia.app.inbox

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import mail.model.ComposeType
import mail.model.Mail

internal class MailSelectionHandler(
    private val fragment: MailboxFragment,
) : (Mail) -> Unit {
    fun onMailClicked(it: Mail) {
        if (!fragment.isSelectionMode()) {
            when (fragment.folderArg) {
                "SF_DRAFT" -> {
                    // Update draft : reopen associated mail
                    fragment.navigateTo(ComposeType.COMPOSE, it.mailPkId)
                }
                "INTERNAL_OUTGOING" -> {
                    // The coroutine is tied to the fragment's lifecycle. It waits for
                    // prepareForEdit's job and refreshes the mails, so the compose screen opens
                    // only after the edit is prepared.
                    fragment.lifecycleScope.launch {
                        fragment.mailboxViewModel.prepareForEdit(it).join()
                        fragment.sharedViewModel.refreshMails()
                        // Open draft
                        fragment.navigateTo(ComposeType.COMPOSE, it.mailPkId)
                    }
                }
                else -> {
                    // The tapped mail is stored on the fragment before its detail opens.
                    fragment.selectedHeader = it
                    // Open details
                    fragment.openMailDetail(it.mailPkId)
                }
            }
        } else {
            // In selection mode a tap is handled as selection, with no navigation.
            fragment.handleSelectionClick()
        }
    }

    override fun invoke(it: Mail) {
        onMailClicked(it)
    }
}
