/*
 * Function object that reports focus gained or lost on the recipient text field of the given type.
 */
package app.lantatra

import mail.model.RecipientType

internal class RecipientFocusChangeRef(
    private val viewModel: LantaTraViewModel,
) : (RecipientType, Boolean) -> Unit {
    override fun invoke(type: RecipientType, focused: Boolean) {
        viewModel.onRecipientTextFieldFocusChanged(
            inputType = type,
            focused = focused,
        )
    }
}
