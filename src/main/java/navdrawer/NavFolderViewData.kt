/*
 * Immutable drawer row for one user folder: label, depth, mail count and optional navigation
 * arguments.
 */
package navdrawer

import app.mail.UiText

data class NavFolderViewData(
    val displayName : UiText,
    val parenthoodDepth : Int,
    val mailsCount : Int,
    val navArgs : NavMailboxArgs?
)
