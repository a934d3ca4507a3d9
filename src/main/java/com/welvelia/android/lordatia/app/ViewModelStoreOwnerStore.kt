/*
 * Expression-bodied supplier returning the activity's view-model store on every call.
 */
package com.welvelia.android.lordatia.app

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreOwnerStore(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
