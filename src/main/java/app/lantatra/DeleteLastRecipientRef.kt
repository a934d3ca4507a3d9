/*
 * Function object that removes the last recipient from the field of the given type.
 */
package app.lantatra

import mail.model.RecipientType

internal class DeleteLastRecipientRef(
    private val viewModel: LantaTraViewModel,
) : (RecipientType) -> Unit {
    override fun invoke(type: RecipientType) {
        viewModel.deleteLastRecipient(type)
    }
}
