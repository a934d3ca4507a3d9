/*
 * Fills a lazy list from grouped contacts. For each map entry, in the map's iteration order, it
 * adds a sticky header with the group name, followed by one keyed row per contact. All rows share
 * the same click and email-type callbacks.
 */
package app.contacts

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyListScope
import mail.model.ContactKind

internal class ContactsListBuilder(
    private val groups: Map<String, List<ContactKey>>,
    private val onClick: (ContactKey) -> Unit,
    private val onEmailType: (ContactKind) -> Unit,
    private val emailEnabled: Boolean
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        buildContactList(scope)
    }

    @OptIn(ExperimentalFoundationApi::class)
    public fun buildContactList(scope: LazyListScope) {
        // An empty group still emits its header, with no rows below it.
        for ((header: String, contacts: List<ContactKey>) in groups) {
            scope.stickyHeader(
                content = { StickyHeaderContent(header) }
            )
            // Keys must be unique across all groups because the lazy list rejects duplicates.
            // Passing contacts as the dividers list gives every row after a group's first one a
            // divider.
            scope.items(
                count = contacts.size,
                key = ContactItemKeyFn(ContactKeySelector::keyOf, contacts),
                contentType = ContactItemTypeFn(contacts),
                itemContent = { index: Int ->
                    ContactItemContent(contacts, contacts, onClick, onEmailType, emailEnabled, index)
                }
            )
        }
    }
}
