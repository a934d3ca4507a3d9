/*
 * Renders a searchable contact list for adding an email address to a chosen contact, driven by the
 * state flow of ContactsAddEmailViewModel. Search text, contact taps and field choices all go to
 * view model methods. The view model answers by emitting a new ContactsAddEmailScreenData, which
 * recomposes the screen. A dialog shows the current uiState and routes dismiss and confirm back to
 * the view model. A separate effect listens for one-shot view model events and leaves the screen
 * through finishAddingEmail once a ContactAdded event arrives.
 */
package app.contacts.addemail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.lifecycle.viewmodel.compose.viewModel
import app.contacts.ContactsSearchBar
import app.contacts.ContactsView
import app.contacts.NoContactsSearchingView
import app.theme.AppTheme
import app.ui.custom.genericStateDialog
import mail.model.ContactKind

@Composable
fun ContactsAddEmailScreen(
    emailToAdd: String,
    finishAddingEmail: () -> Unit,
) {
    val viewModel = viewModel<ContactsAddEmailViewModel>()
    val screenState = viewModel.uiStateFlow.collectAsState()

    // Runs on every recomposition with the latest uiState, so the dialog appears and disappears as
    // the state changes.
    genericStateDialog(
        genericState = screenState.value.uiState,
        onDismiss = viewModel::resetState,
        onConfirm = viewModel::runPendingAction,
    )

    Surface(
        shape = RectangleShape,
        color = AppTheme.colorScheme.background,
        contentColor = AppTheme.colorScheme.onBackground,
    ) {
        Column(
            modifier = Modifier.background(AppTheme.colorScheme.background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            ContactsSearchBar(
                modifier = Modifier.fillMaxWidth(),
                value = screenState.getScreenData().searchValue,
                onSearch = viewModel::changeSearchValue,
            )
            // Three cases: inline loading shows nothing; a non-empty query with no matches shows
            // the no-results view; anything else, including an empty map with an empty query,
            // shows the list.
            if (screenState.getScreenData().uiState.isInlineLoading) {
                // Nothing is shown below the search bar while loading
            } else if (screenState.getScreenData().contactsByHeader.isEmpty() && screenState.getScreenData().searchValue.isNotEmpty()) {
                NoContactsSearchingView(modifier = Modifier.fillMaxSize())
            } else {
                ContactsView(
                    modifier = Modifier.fillMaxSize(),
                    contactsByHeader = screenState.getScreenData().contactsByHeader,
                    clickOnContact = viewModel::onContactSelected,
                    onContactField = { contactKind ->
                        when (contactKind) {
                            // A null kind closes the email menu, PERSONAL or PROFESSIONAL adds
                            // emailToAdd under that kind, and any other kind is ignored.
                            null -> viewModel.closeEmailsMenu()
                            ContactKind.PERSONAL, ContactKind.PROFESSIONAL -> viewModel.addEmailToContact(emailToAdd, contactKind)
                            else -> {}
                        }
                    },
                    showCheckbox = false,
                )
            }
        }
    }

    // Keyed on Unit, so collection starts once when the screen enters composition and is cancelled
    // when it leaves.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            if (event is ContactsAddEmailViewModel.UiEvent.ContactAdded) {
                finishAddingEmail()
            }
        }
    }
}

/**
 * Reading value inside composition subscribes the caller to the state, so each new emission
 * recomposes it.
 */
private fun State<ContactsAddEmailScreenData>.getScreenData() = value
