/*
 * Supplies the activity's default ViewModel factory, looked up each time the function is invoked
 * rather than stored.
 */
package com.welvelia.android.lordatia.app

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

@Suppress(names = ["PARAMETER_NAME_CHANGED_ON_OVERRIDE"])
class DefaultFactoryGetter2(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke() = activity.defaultViewModelProviderFactory
}
