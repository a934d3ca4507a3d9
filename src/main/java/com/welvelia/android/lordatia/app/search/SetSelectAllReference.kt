/*
 * Adapts SearchFragment.setSelectAll to a (Boolean) -> Unit function value.
 */
package com.welvelia.android.lordatia.app.search

class SetSelectAllReference(private val receiver: SearchFragment) : (Boolean) -> Unit {
    override fun invoke(b: Boolean): Unit = receiver.setSelectAll(b)
}
