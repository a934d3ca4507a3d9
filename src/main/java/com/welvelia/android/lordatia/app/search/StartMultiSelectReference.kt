/*
 * Adapts SearchFragment.startSelectionMode to a no-argument function value.
 */
package com.welvelia.android.lordatia.app.search

class StartMultiSelectReference(private val receiver: SearchFragment) : () -> Unit {
    override fun invoke() {
        receiver.startSelectionMode()
    }
}
