package app.lantatra.header

import app.lantatra.FocusController

/**
 * Suspending action that clears the focus action pending for [target].
 *
 * @property focusController the [FocusController] owning the pending [FocusController.FocusTarget] actions.
 * @property target the target whose pending action is cleared.
 */
internal class ContactSelectionSuspendAction(
    private val focusController: FocusController,
    private val target: FocusController.FocusTarget,
) {
    /**
     * Clears the pending action tied to [target].
     */
    suspend operator fun invoke() {
        // This is the only work done; whether this call suspends is up to focusController.
        focusController.clearFocusAction(target)
    }
}
