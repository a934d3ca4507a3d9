/*
 * Stateless no-op action for dialog buttons that need no extra behavior.
 */
package com.welvelia.android.lordatia.app

object EmptyDialogAction : () -> Unit {
    override fun invoke() {}
}
