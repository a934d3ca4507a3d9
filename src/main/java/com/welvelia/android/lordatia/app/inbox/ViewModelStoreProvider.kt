/*
 * Returns the ViewModelStore of a lazily resolved owner; the first invocation triggers resolution
 * of ownerLazy.
 */
package com.welvelia.android.lordatia.app.inbox

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerLazy.value.viewModelStore
    }
}
