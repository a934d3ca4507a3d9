/*
 * Tells the view model that the current folder is displayed, but only when the layout is not
 * two-pane.
 */
package com.welvelia.android.lordatia.app.inbox

internal class VisibilityChangeHandler(private val fragment: MailboxFragment) : (Boolean) -> Unit {
    override operator fun invoke(isTwoPaneBehavior: Boolean) {
        if (!isTwoPaneBehavior) {
            val folder = fragment.currentFolder
            // Skipped when no folder is set or the fragment is being removed or is detached.
            if (folder != null && !fragment.isRemoving && !fragment.isDetached) {
                fragment.mailboxViewModel.onFolderDisplayed(folder)
            }
        }
    }
}
