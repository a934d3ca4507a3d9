/*
 * Stores the target's focus requester in the shared reference and registers an action that
 * requests focus on whatever requester it is given.
 */
package app.lantatra.header

import androidx.compose.ui.focus.FocusRequester
import app.lantatra.FocusController
import app.lantatra.FocusController.FocusTarget
import kotlin.jvm.internal.Ref

private fun focusRequestCoroutine(requester: Ref.ObjectRef<FocusRequester>, focusController: FocusController, target: FocusTarget) {
    requester.element = focusController.requesterFor(target)
    focusController.registerFocusAction(target) { req -> req.requestFocus() }
}
