/*
 * Function adapter that starts the fragment's selection mode when invoked.
 */
package com.welvelia.android.lordatia.app.inbox

class StartMultiSelectFunction(
    private val fragment: MailboxFragment) : () -> Unit {

    override fun invoke() {
        fragment.startSelectionMode()
    }
}
