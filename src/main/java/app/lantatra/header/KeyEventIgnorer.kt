/*
 * Key-event handler that returns false for every event, so no event is consumed.
 */
package app.lantatra.header

import androidx.compose.ui.input.key.KeyEvent

object KeyEventIgnorer : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        return false
    }
}
