/*
 * Wraps a ViewModelStoreOwner-producing function, calling it anew on each invocation.
 */
package com.welvelia.android.lordatia.app.search

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProvider(private val function: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return this.function()
    }
}
