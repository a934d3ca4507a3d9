/*
 * Forwards each chosen Action to the fragment's action view model for execution.
 */
package com.welvelia.android.lordatia.app.search

import mail.model.Action

class SelectionHandler(private val fragment: SearchFragment) : (Action) -> Unit {
    override fun invoke(action: Action) {
        fragment.actionViewModel.performAction(action)
    }
}
