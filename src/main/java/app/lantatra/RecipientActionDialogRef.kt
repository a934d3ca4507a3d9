/*
 * Function object that opens the action dialog for a recipient, passing along both the contact and
 * the field type it belongs to.
 */
package app.lantatra

import mail.model.RecipientType
import mail.model.SimpleContact

internal class RecipientActionDialogRef(
    private val viewModel: LantaTraViewModel,
) : (SimpleContact, RecipientType) -> Unit {
    override fun invoke(recipient: SimpleContact, inputType: RecipientType) {
        viewModel.showRecipientActionDialog(recipient = recipient, inputType = inputType)
    }
}
