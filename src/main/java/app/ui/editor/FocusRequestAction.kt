/*
 * A stateless function object that asks the given focus requester for focus.
 */
package app.ui.editor

import androidx.compose.ui.focus.FocusRequester

internal object FocusRequestAction : (FocusRequester) -> Unit {
   override fun invoke(target: FocusRequester) {
      target.requestFocus()
   }
}
