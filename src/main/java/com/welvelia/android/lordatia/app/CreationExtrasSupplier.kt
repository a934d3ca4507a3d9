/*
 * Function object giving view-model creation extras: producer output if non-null, otherwise the
 * activity's default creation extras.
 */
package com.welvelia.android.lordatia.app

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasSupplier(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The producer runs anew on each invocation; nothing is cached.
        val extras = extrasProducer?.invoke()
        if (extras != null) {
            return extras
        }
        else {
            return activity.defaultViewModelCreationExtras
        }
    }
}
