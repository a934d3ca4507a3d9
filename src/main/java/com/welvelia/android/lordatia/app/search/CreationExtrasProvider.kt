/*
 * Supplies CreationExtras for a view model, preferring the optional function's result and
 * otherwise falling back to the lazily resolved owner's default extras.
 */
package com.welvelia.android.lordatia.app.search

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(private val function: (() -> CreationExtras)?, private val lazy: Lazy<ViewModelStoreOwner>) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // When no function is given, the owner is consulted. Reading lazy.value resolves the owner
        // at that point.
        if (function != null) {
            val invoker = function.invoke()
            if(invoker != null) {
                return invoker
            }
        }
        // An owner that does not implement HasDefaultViewModelProviderFactory yields
        // CreationExtras.Empty.
        return (lazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
