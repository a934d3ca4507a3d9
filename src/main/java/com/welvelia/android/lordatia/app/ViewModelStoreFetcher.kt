/*
 * Returns the activity's view-model store each time it is invoked, without caching it.
 */
package com.welvelia.android.lordatia.app

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreFetcher(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
