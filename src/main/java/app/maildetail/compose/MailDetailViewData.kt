package app.maildetail.compose

import app.ui.custom.ScreenState
import app.nestedscroll.MailDetailWebViewData
import mail.model.ListState

/**
 * Data object built to display mail detail data in compose
 */
data class MailDetailViewData(
    val genericState: ScreenState = ScreenState.Initial,
    val mailDetailRefreshState: ListState = ListState.REFRESHING,
    val headerData: MailHeaderViewData = MailHeaderViewData(),
    val webViewData: MailDetailWebViewData = MailDetailWebViewData(
        body = "",
        isContentReady = true,
    ),
) {

    /**
     * Default REFRESHING matches neither HEADER nor FULL, so a new instance has this false and
     * isNotFullRefresh true.
     */
    val isHeaderOrFullRefresh: Boolean
        get() = mailDetailRefreshState == ListState.HEADER || mailDetailRefreshState == ListState.FULL

    /**
     * Also true for HEADER.
     */
    val isNotFullRefresh: Boolean
        get() = mailDetailRefreshState != ListState.FULL

    val isFullRefresh: Boolean
        get() = mailDetailRefreshState == ListState.FULL
}
