/*
 * Wraps an owner producer as a function type; each call invokes the producer again, without
 * caching.
 */
package com.welvelia.android.lordatia.app.inbox

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke()
    }
}
