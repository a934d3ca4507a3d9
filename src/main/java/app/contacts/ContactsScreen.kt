/*
 * Shows the contacts screen and redraws it on each emission of the view model's state flow. A
 * generic dialog reflects the current ui state. A group dialog appears only when that state is
 * hidden and the group flag is set. Below the search bar, which feeds search text back to the view
 * model, the list is drawn unless loading is inline. Tapping a single contact goes to its details.
 * Tapping a group asks the view model to select it.
 */
package app.contacts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import app.theme.AppTheme
import app.ui.custom.ScreenState
import app.ui.custom.genericStateDialog

@Composable
internal fun ContactsScreen(goToContactDetails: (OneContactUiModel) -> Unit) {
    // viewModel() returns the instance scoped to the current owner, so every recomposition shares
    // one view model.
    val viewModel = viewModel<ContactsViewModel>()
    val state by viewModel.stateFlow.collectAsState()
    genericStateDialog(
        genericState = state.uiState,
        onDismiss = viewModel::clearState,
    )
    // Requiring the hidden state keeps the group dialog from stacking on top of a state dialog.
    if (state.uiState is ScreenState.Hidden && state.showGroup) {
        Dialog(
            onDismissRequest = { viewModel.clearFlags() }
        ) {
            Surface(
                shape = AppTheme.shapes.large,
                color = AppTheme.colorScheme.surface,
                contentColor = AppTheme.colorScheme.onSurface
            ) {
                GroupView(
                    groupName = state.groupShown.first,
                    contactsInGroup = state.groupShown.second,
                    clickOnContact = {
                        viewModel.clearFlags()
                        goToContactDetails(it)
                    },
                    showCheckbox = false,
                )
            }
        }
    }
    Surface(
        shape = RectangleShape,
        color = AppTheme.colorScheme.background,
        contentColor = AppTheme.colorScheme.onBackground,
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            ContactsSearchBar(
                value = state.searchValue,
                onSearch = viewModel::changeSearchValue
            )
            val newContacts = state.contactsByHeader
            // While loading inline, only the search bar is drawn.
            if (!state.uiState.isInlineLoading) {
                // An empty result with blank search text still goes to ContactsView with an empty
                // list.
                if (newContacts.isEmpty() && state.searchValue.isNotEmpty())
                    NoContactsSearchingView(Modifier.fillMaxSize())
                else
                    ContactsView(
                        modifier = Modifier.fillMaxSize(), newContacts,
                        clickOnContact = { contact ->
                            if (contact is OneContactUiModel) {
                                goToContactDetails(contact)
                            } else if (contact is GroupUiModel) {
                                viewModel.selectGroup(contact)
                            }
                        },
                        showCheckbox = false
                    )
            }
        }
    }
}
