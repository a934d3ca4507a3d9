/*
 * Function adapter that forwards a select-all flag to the fragment's setSelectAll.
 */
package com.welvelia.android.lordatia.app.inbox

internal class SelectAllFunction(private val fragment: MailboxFragment) : (Boolean) -> Unit {
    override operator fun invoke(selected: Boolean) {
        fragment.setSelectAll(selected)
    }
}
