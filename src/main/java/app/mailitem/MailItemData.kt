/*
 * Holds the display-ready fields of one mail list row, built by Mail.toMailItemData, which fills
 * every field except state, so state stays Hidden.
 */
package app.mailitem

import androidx.compose.runtime.Immutable
import app.mail.UiText
import app.ui.custom.ScreenState
import mail.model.Mail

/**
 * Marked immutable so Compose can treat equal instances as unchanged and skip recomposition.
 */
@Immutable
data class MailItemData(
    val state: ScreenState = ScreenState.Hidden,
    val id: Long,
    val isMailUnread: Boolean,
    val showPastille: Boolean,
    val pastilleData: PastilleData,
    val sender: UiText?,
    val label: UiText,
    val extract: UiText,
    val date: Long?,
    val isFavorite: Boolean,
    val isRevealLocked: Boolean,
    val folder: FolderItem?,
    /** The [Mail] this item was built from */
    val originalMail: Mail,
    val hasAttachments: Boolean,
    val replyForwardState: ReplyForwardState,
)
