/*
 * Function object that forwards an auto-completion item the user picks, together with the
 * recipient type fixed at construction.
 */
package app.lantatra

import app.lantatra.header.AutoCompletionMenuItemData
import mail.model.RecipientType

internal class SortableContactSelectListener(
    private val contact: RecipientType?,
    private val viewModel: LantaTraViewModel,
) : (AutoCompletionMenuItemData) -> Unit {
    override fun invoke(sortableContact: AutoCompletionMenuItemData) {
        // When the recipient type is null, the pick is ignored and nothing reaches the view model.
        if (contact != null) {
            viewModel.onRecipientSelected(
                sortableContact = sortableContact,
                recipientType = contact
            )
        }
    }
}
