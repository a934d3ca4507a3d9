/*
 * A factory function object: each call creates a new Compose MutableState<Boolean> holding false.
 */
package app.settings.consent

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object InitialFalseState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
