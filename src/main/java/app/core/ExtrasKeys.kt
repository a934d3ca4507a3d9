/*
 * Defines one identity-compared CreationExtras key for view model arguments.
 */
package app.core

import androidx.lifecycle.viewmodel.CreationExtras

internal object ExtrasKeys {

    val argumentsKey: CreationExtras.Key<Any> = object : CreationExtras.Key<Any> {}
}
