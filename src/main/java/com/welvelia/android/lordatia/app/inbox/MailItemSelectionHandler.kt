/*
 * Hands each selected Action, as a function value, to the fragment's shared view model through
 * performAction.
 */
package com.welvelia.android.lordatia.app.inbox

import mail.model.Action

internal class MailItemSelectionHandler(
    private val fragment: MailboxFragment,
) : (Action) -> Unit {
    fun onItemSelected(action: Action) {
        fragment.sharedViewModel.performAction(action)
    }

    override fun invoke(action: Action) {
        onItemSelected(action)
    }
}
