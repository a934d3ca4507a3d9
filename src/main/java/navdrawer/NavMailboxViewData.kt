/*
 * Drawer row for one mailbox; besides label, color and count, it holds separate nullable argument
 * sets for normal navigation and for the error case.
 */
package navdrawer

import androidx.compose.ui.graphics.Color
import app.mail.UiText

data class NavMailboxViewData(
    val displayName : UiText,
    val color : Color,
    val haveError : Boolean,
    val mailsCount : Int,
    val navArgs : NavMailboxArgs?,
    val navErrorArgs : NavMailboxErrorArgs?,
)
