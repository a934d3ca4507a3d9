/*
 * Calls the wrapped lambda on every invocation, without caching the returned owner.
 */
package com.welvelia.android.lordatia.app.search

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(private val provider: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = provider()
}
