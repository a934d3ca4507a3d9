/*
 * Keyboard action that sets the shared focus tag to null and then runs the clear callback when
 * fired.
 */
package app.lantatra.header

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import app.lantatra.FocusController.FocusTarget

class ClearFocusKeyboardAction(private val onClear: () -> Unit, private val focusTag: MutableState<FocusTarget?>) : (KeyboardActionScope) -> Unit {
    public override fun invoke(keyboardActionScope: KeyboardActionScope) {
        clearFocus(keyboardActionScope)
    }

    private fun clearFocus(scope: KeyboardActionScope) {
        // The tag is reset first, so onClear already sees no field marked as focused.
        focusTag.value = null
        onClear()
    }
}
