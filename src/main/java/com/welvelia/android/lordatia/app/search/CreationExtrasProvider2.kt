/*
 * Supplies CreationExtras for view model creation. It prefers the explicit provider, then the
 * owner's default extras, and falls back to empty extras.
 */
package com.welvelia.android.lordatia.app.search

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider2(private val extrasProvider: (() -> CreationExtras)?, private val lazyOwner: Lazy<ViewModelStoreOwner>) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The lazy owner is only resolved when there is no explicit provider.
        return extrasProvider?.invoke()
            ?: (lazyOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
