/*
 * Function object that reports a keyboard next action on the recipient field of the given type to
 * the view model.
 */
package app.lantatra

import mail.model.RecipientType

internal class NextKeyboardRecipientRef(
    private val viewModel: LantaTraViewModel,
) : (RecipientType) -> Unit {
    override fun invoke(type: RecipientType) {
        viewModel.onRecipientAddedByNextKeyboardAction(inputType = type)
    }
}
