/*
 * Handles a tap on a search result, with the branches checked in a fixed order.
 */
package com.welvelia.android.lordatia.app.search

import mail.model.ComposeType
import mail.model.Mail
import app.mail.search.SearchData

class MailClickHandler(private val fragment: SearchFragment) : (Mail) -> Unit {
    override fun invoke(mail: Mail) {
        fragment.apply {
            val searchData = searchData
            // Selection mode takes precedence, so a tap there only leaves selection mode and opens
            // nothing.
            if (isSelectionMode()) {
                exitSelectionMode()
            } else if (mail.isDraft()) {
                // Drafts reopen in the composer instead of the detail pane.
                navigateTo(ComposeType.COMPOSE, mail.mailPkId)
            } else {
                // Keyword and search type are null when the fragment has no search data.
                showDetailPane(
                    mail.mailPkId, searchData?.keyword,
                    searchData?.searchType
                )
            }
        }
    }
}
