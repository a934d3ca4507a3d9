/*
 * Immutable snapshot of the contacts screen: its state, the search text, the header-grouped items
 * and the group being shown.
 */
package app.contacts

import androidx.compose.runtime.Immutable
import app.ui.custom.ScreenState

@Immutable
data class ContactsScreenData(val uiState: ScreenState,
                              val searchValue : String,
                              val contactsByHeader: Map<String, List<ContactKey>>,
                              val showGroup: Boolean,
                              val groupShown: Pair<String, List<OneContactUiModel>>
)
