/*
 * Function object that forwards each text edit of a recipient field, together with its field type,
 * to the view model.
 */
package app.lantatra

import mail.model.RecipientType

internal class RecipientTextChangeRef(
    private val viewModel: LantaTraViewModel,
) : (RecipientType, String) -> Unit {
    override fun invoke(type: RecipientType, text: String) {
        viewModel.onRecipientTextFieldValueChanged(inputType = type, text = text)
    }
}
