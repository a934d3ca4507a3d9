/*
 * Gives creation extras from the optional function, falling back to the activity's default extras
 * when the function or its result is null.
 */
package com.welvelia.android.lordatia.app

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

@Suppress(names = ["PARAMETER_NAME_CHANGED_ON_OVERRIDE"])
class ExtrasGetter3(private val function: Function0<CreationExtras?>?, private val activity: ComponentActivity) : Function0<CreationExtras> {
    override fun invoke() = function?.invoke() ?: activity.defaultViewModelCreationExtras
}
