package com.welvelia.android.lordatia.app.inbox

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreOwnerProvider(
    private val function: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    /**
     * Calls the function on every invoke, so the owner is never cached here.
     */
    override fun invoke(): ViewModelStoreOwner = function()
}
