/*
 * Holds what one mail detail view renders: screen state, refresh state, header data and web
 * content, which defaults to blank with images hidden.
 */
package app.maildetail.compose

import app.ui.custom.ScreenState
import app.nestedscroll.MailDetailNestedWebViewData
import mail.model.ListState

/**
 * Data object built to display mail detail data in compose
 */
data class MailDetailViewData(
    val genericState: ScreenState = ScreenState.Hidden,
    val mailDetailRefreshState: ListState = ListState.REFRESHING,
    val headerData: MailHeaderViewData = MailHeaderViewData(),
    val webViewData: MailDetailNestedWebViewData = MailDetailNestedWebViewData(
        content = "",
        hideImages = true,
    ),
) {

    /**
     * True only for the HEADER and FULL refresh states; for example, REFRESHING gives false.
     */
    val isHeaderOrFullRefresh: Boolean
        get() = mailDetailRefreshState == ListState.HEADER || mailDetailRefreshState == ListState.FULL

    /**
     * Exact negation of isFullRefresh, so a HEADER refresh still counts as not full.
     */
    val isNotFullRefresh: Boolean
        get() = mailDetailRefreshState != ListState.FULL

    val isFullRefresh: Boolean
        get() = mailDetailRefreshState == ListState.FULL
}
