/*
 * Yields a fresh Compose MutableState<Boolean>, initially false, each time it is invoked.
 */
package app.settings.consent

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object MutableBooleanStateFactory : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
