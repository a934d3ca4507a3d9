/*
 * A singleton callable whose every call creates a new Compose MutableState set to false.
 */
package app.settings.consent

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object MutableBooleanStateFactory2 : () -> MutableState<Boolean> {

    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
