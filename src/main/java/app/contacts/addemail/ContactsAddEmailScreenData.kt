/*
 * Immutable screen snapshot holding search text, screen state and contacts grouped under header
 * strings.
 */
package app.contacts.addemail

import androidx.compose.runtime.Immutable
import app.contacts.ContactKey
import app.ui.custom.ScreenState

@Immutable
data class ContactsAddEmailScreenData(
    val searchValue: String,
    val uiState: ScreenState,
    val contactsByHeader: Map<String, List<ContactKey>>,
)
