/*
 * Returns the ViewModelStore of a lazily resolved owner. The first call forces the Lazy, and later
 * calls reuse the same owner.
 */
package com.welvelia.android.lordatia.app.search

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val lazy: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return lazy.value.viewModelStore
    }
}
