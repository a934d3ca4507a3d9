/*
 * Stateless supplier that returns false on every call.
 */
package com.welvelia.android.lordatia.app

object DefaultFalseSupplier : () -> Boolean {
    override fun invoke(): Boolean {
        return false
    }
}
