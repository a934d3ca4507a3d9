/*
 * Singleton () -> Boolean that yields false, keeping no state.
 */
package com.welvelia.android.lordatia.app

object FalseSupplier : () -> Boolean {
    override fun invoke(): Boolean {
        return false
    }
}
