/*
 * Supplies CreationExtras for building a ViewModel, using the caller's producer first and the
 * owner's defaults otherwise.
 */
package com.welvelia.android.lordatia.app.inbox

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProviderAlt(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val owner: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        var extras: CreationExtras? = extrasProducer?.invoke()
        if (extras != null) {
            return extras
        }
        // The owner is resolved only when there is no producer or it returns null; an owner
        // without a default factory gets CreationExtras.Empty.
        val owner = owner.value
        extras = if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
        return extras
    }
}
