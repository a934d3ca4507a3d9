/*
 * Function object that navigates to the contact picker for the recipient type it receives.
 */
package app.lantatra

import mail.model.RecipientType

internal class ContactPickerNavRef(
    private val viewModel: LantaTraViewModel,
) : (RecipientType) -> Unit {
    override fun invoke(recipientType: RecipientType) {
        viewModel.navigateToContactPicker(recipientType)
    }
}
