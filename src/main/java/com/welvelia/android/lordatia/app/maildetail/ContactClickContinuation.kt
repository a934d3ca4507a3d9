/*
 * Handles a tap on a contact. It looks up a stored contact by the tapped address and uses it to
 * enrich the shown contact. It then builds the action list and switches the screen state to show
 * those actions, titled by the contact.
 */
package com.welvelia.android.lordatia.app.maildetail

import kotlinx.coroutines.flow.update
import mail.model.SimpleContact
import app.mail.UiText
import app.ui.custom.ScreenState

internal suspend fun contactClickContinuation(contact: SimpleContact, viewModel: MailDetailPagerViewModel, firstContactAction: (SimpleContact) -> Unit, secondContactAction: (SimpleContact) -> Unit, thirdContactAction: (SimpleContact) -> Unit, fourthContactAction: (SimpleContact) -> Unit) {
                // Starts as the tapped contact and is replaced only when a stored contact matches
                // its email; otherwise the tapped data is shown as is.
                var shownContact = contact

                if (contact.email != null) {
                    contact.email?.let { email ->
                        viewModel.contactRepository.getContactByEmailAsync(email).await().let {
                            if (it != null) {
                                // Keeps the email and other tapped fields, overriding only name,
                                // id and source.
                                shownContact = shownContact.copy(name = it.getDisplayName(), contactId = it.id, source = it.source)
                            }
                        }
                    }
                }
                // Built from the enriched contact, so the actions receive the stored contact id
                // when a match was found.
                val list =viewModel.buildContactActionsOf(contact = shownContact, firstContactAction, secondContactAction, thirdContactAction, fourthContactAction)
                viewModel.uiStateFlow.update {
                    it.copy(uiState = ScreenState.ShowingActions(title = UiText.StringValue(shownContact.nameOrEmail), actionViewDataList = list))
                }
            }
