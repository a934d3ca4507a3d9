/*
 * Registers RequestFocusAction for the Subject target, so the controller can invoke it to focus
 * the subject field's requester.
 */
package app.lantatra.header

import app.lantatra.FocusController
import app.lantatra.FocusController.FocusTarget

internal fun RegisterSubjectFocus(focusController: FocusController) {
    focusController.registerFocusAction(
        FocusTarget.Subject,
        RequestFocusAction,
    )
}
