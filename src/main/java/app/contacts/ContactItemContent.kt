/*
 * Draws one row of a keyed contact list: an optional padded divider, followed by the contact view
 * wired to a remembered click action for that row.
 */
package app.contacts

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.theme.AppTheme
import mail.model.ContactKind

@Composable
public fun LazyItemScope.ContactItemContent(
    contacts: List<ContactKey>,
    dividers: List<ContactKey>,
    onClick: (ContactKey) -> Unit,
    onEmailType: (ContactKind) -> Unit,
    emailEnabled: Boolean,
    index: Int
) {
    // This throws IndexOutOfBoundsException for an index outside contacts, so the caller's item
    // count must match contacts.size.
    val contact: ContactKey = contacts[index]
    // Divider above every row but the first one.
    if (index in 1..dividers.size) {
        // For example, with dividers of size 3, index 0 draws no divider and indexes 1 and 2 each
        // draw one.
        Divider(
            modifier = Modifier.padding(horizontal = AppTheme.dimensions.horizontalPadding)
        )
    }
    // The action is remembered on both onClick and contact, so it is rebuilt only when either of
    // them changes.
    ContactView(
        contact = contact,
        onClick = remember(onClick, contact) { ContactClickAction(onClick, contact) },
        onEmailType = onEmailType,
        emailEnabled = emailEnabled
    )
}
