/*
 * Returns the activity's ViewModelStore on each call, for use where a store supplier function is
 * expected.
 */
package com.welvelia.android.lordatia.app

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

@Suppress(names = ["PARAMETER_NAME_CHANGED_ON_OVERRIDE"])
class StoreGetter(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke() = activity.viewModelStore
}
