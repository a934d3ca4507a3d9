package com.welvelia.android.lordatia.app.inbox

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import model.Mail
import model.MailCreationType

internal class MailSelectionHandler(
    private val fragment: MailboxFragment,
) : (Mail) -> Unit {
    fun onMailClicked(it: Mail) {
        // Outside selection mode a click opens the mail; inside it, the click only goes to
        // selection handling.
        if (!fragment.isSelectionMode()) {
            when (fragment.getFolderId()) {
                "SF_DRAFT" -> {
                    // Update draft : reopen associated mail
                    fragment.navigateTo(MailCreationType.COMPOSE, it.pkId)
                }
                "INTERNAL_OUTGOING" -> {
                    fragment.lifecycleScope.launch {
                        // Waits for prepareForEdit to finish before the refresh and navigation, so
                        // the composer opens on the prepared mail.
                        fragment.getMailboxViewModelOf().prepareForEdit(it).join()
                        fragment.getActivityHelperOf().refresh()
                        // Open draft
                        fragment.navigateTo(MailCreationType.COMPOSE, it.pkId)
                    }
                }
                else -> {
                    // The header is applied before the details open.
                    fragment.applySelectedHeader(it)
                    // Open details
                    fragment.openMailDetailFor(it.pkId)
                }
            }
        } else {
            fragment.handleSelectionClick()
        }
    }

    override fun invoke(it: Mail) {
        onMailClicked(it)
    }
}
