package app.maildetail.compose

import app.ui.custom.ScreenState
import com.welvelia.android.lordatia.app.maildetail.MailDetailUiModel
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.toImmutableMap
import mail.model.SimpleContact

/**
 * Screen data
 */
data class MailDetailPagerScreenData(
    val uiMails: ImmutableMap<Int, MailDetailUiModel> = mapOf<Int, MailDetailUiModel>().toImmutableMap(),
    val uiState: ScreenState = ScreenState.Hidden,
    val contactDialogData: SimpleContact? = null,
    val isUnsubscribeDialogVisible: Boolean = false,
    // Whether the screen's overflow menu is open
    val isMenuOpened: Boolean = false,
    // Current page index (current mail display)
    val currentPage: Int = Int.MAX_VALUE / 2,
    // First available page (first mail in list)
    val pagerStartRange: Int = 0,
    // Last available page (last mail in list)
    val pagerEndRange: Int = Int.MAX_VALUE - 1
) {
    // Property used to ensure that at least zero page is shown
    // (in case of message list empty, we don't have pages available)
    val pageCount: Int
        get() = (pagerEndRange - pagerStartRange + 1).coerceAtLeast(0)
}
