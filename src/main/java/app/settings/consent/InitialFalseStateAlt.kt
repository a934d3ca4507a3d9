/*
 * Behaves like InitialFalseState: each call returns a new MutableState<Boolean> that starts at
 * false.
 */
package app.settings.consent

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object InitialFalseStateAlt : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }

}
