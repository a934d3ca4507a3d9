/*
 * Function object that asks the focus controller to move focus to the mail body.
 */
package app.lantatra

internal class MailBodyFocusAction(
    private val focusController: FocusController,
) : () -> Unit {
    override fun invoke() {
        focusController.dispatchFocus(FocusController.FocusTarget.MailBody)
    }
}
