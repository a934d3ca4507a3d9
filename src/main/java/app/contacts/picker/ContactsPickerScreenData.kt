/*
 * Bundles the contacts picker screen's state, with contact keys grouped by header string within
 * each ContactsSource.
 */
package app.contacts.picker

import androidx.compose.runtime.Immutable
import app.contacts.ContactKey
import app.contacts.OneContactUiModel
import app.ui.custom.ScreenState

/**
 * Only contactForEmailPicker has a default, which is null; every other field must be passed.
 */
@Immutable
data class ContactsPickerScreenData(
    val searchValue: String,
    val uiState: ScreenState,
    val contactsSource: ContactsSource,
    val contactsByHeaderBySource: Map<ContactsSource, Map<String, List<ContactKey>>>,
    val contactForEmailPicker: OneContactUiModel? = null,
    val haveContactPermission: Boolean
)
