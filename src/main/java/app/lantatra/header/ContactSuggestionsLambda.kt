/*
 * Shows one tappable recipientChip for each suggested contact, passing that contact and this
 * field's recipient type to onSelect.
 */
package app.lantatra.header

import androidx.compose.runtime.Composable
import mail.model.RecipientType
import mail.model.SimpleContact

@Composable
    private fun ContactSuggestionsLambda(
        contacts: ag.c<SimpleContact>,
        onSelect: (SimpleContact, RecipientType) -> Unit,
        type: RecipientType
    ) {
        // Contacts whose email is null or empty get no chip.
        contacts.forEach { contact ->
            if (!contact.email.isNullOrEmpty()) { recipientChip(contact = contact) { onSelect(contact, type) } }
        }
    }
