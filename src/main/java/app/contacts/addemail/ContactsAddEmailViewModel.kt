/*
 * Keeps a searchable, header-grouped list of the contacts that have a personal or work email, and
 * lets the user pick one to receive a new email address. The init collector stores each repository
 * emission in contacts and calls applyFilter. applyFilter reads the current search value and
 * selectedContactId and publishes contactsByHeader with a Hidden state. Selecting a contact,
 * changing the search and closing the menu all rebuild the list the same way. addEmailToContact
 * shows a dialog loading state and, on success, emits ContactAdded. A failed call keeps itself as
 * pendingAction so runPendingAction can retry it, until resetState clears it.
 */
package app.contacts.addemail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.contacts.ContactGrouper
import app.contacts.ContactKey
import app.contacts.OneContactUiModel
import app.mail.UiText
import app.mail.injection.MailInjector
import app.mail.repository.ContactRepository
import app.ui.custom.ScreenState
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.model.Failure
import com.welvelia.android.lordatia.model.SendMailError
import com.welvelia.android.lordatia.model.Success
import org.slf4j.LoggerFactory
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import mail.model.Contact
import mail.model.ContactKind
import mail.model.Searchable

class ContactsAddEmailViewModel(private val injector: MailInjector) : ViewModel() {

    sealed interface UiEvent {
        object ContactAdded : UiEvent
    }

    companion object {
        private val logger = LoggerFactory.getLogger(ContactsAddEmailViewModel::class.java)
    }

    /**
     * Resolved from the injector on first access, which is the init collector, so in practice when
     * the view model is built.
     */
    private val repository: ContactRepository by lazy { injector.contactRepository }

    /**
     * Holds the last add-email call with its arguments so a retry replays it unchanged; cleared on
     * success and by resetState.
     */
    private var pendingAction: (() -> Unit)? = null

    private val contactGrouper = ContactGrouper()

    /**
     * Latest full list from observeRemoteContacts; empty until the first emission, so
     * addEmailToContact does nothing before then.
     */
    private var contacts = listOf<Contact>()

    private val mutableUiState = MutableStateFlow(
        ContactsAddEmailScreenData(
            searchValue = "",
            uiState = ScreenState.Loading(isShownInDialog = false),
            contactsByHeader = mapOf()
        )
    )

    val uiStateFlow: StateFlow<ContactsAddEmailScreenData> = mutableUiState.asStateFlow()

    /**
     * Events wait in the buffer until the screen collects them, and receiveAsFlow hands each event
     * to a single collector only.
     */
    private val eventChannel = Channel<UiEvent>(Channel.BUFFERED)
    val events: Flow<UiEvent> = eventChannel.receiveAsFlow()

    init {

        viewModelScope.launch {
            repository.observeRemoteContacts().collect {
                contacts = it
                applyFilter()
            }
        }

    }

    /**
     * Identifiant du contact dont le menu d'emails est déplié.
     */
    private var selectedContactId: Long? = null

    /**
     * L'utilisateur a cliqué sur un contact : on déplie son menu d'emails.
     */
    private fun showEmailsMenu(contact: OneContactUiModel) {
        // on ne sélectionne le contact que si aucun chargement ni erreur n'est affiché
        if (mutableUiState.value.uiState is ScreenState.Hidden) {
            selectedContactId = contact.id
        }
        // The list is rebuilt even when the selection was skipped, because buildItems marks the
        // expanded item from selectedContactId.
        viewModelScope.launch {
            applyFilter()
        }
    }

    private fun showError(error: Failure) {
        // A SendMailError gets the network message; any other Failure gets the generic one, both
        // retryable.
        val message = if (error is SendMailError) {
            UiText.ResourceValue(R.string.dialog_network_error_generic_msg)
        } else {
            UiText.ResourceValue(R.string.dialog_error_generic_msg)
        }

        mutableUiState.value = mutableUiState.value.copy(
            uiState = ScreenState.Error(message = message, canRetry = true),
        )
    }

    private fun applyFilter() {
        val searchValue = mutableUiState.value.searchValue

        // On n'affiche que les contacts ayant un email personnel ou professionnel
        val displayableContacts = contacts
            .filter {
                (it.hasPersonalEmail() || it.hasWorkEmail())
            }

        // 1. Filtrage via ContactGrouper
        val filtered: List<Searchable> = contactGrouper.filterContacts(displayableContacts, searchValue)

        // 2. Groupage par en-tête via ContactGrouper
        val grouped: Map<String, List<Searchable>> = contactGrouper.groupByHeader(filtered)

        // 3. Construction des items
        val byHeader: Map<String, List<ContactKey>> = contactGrouper.buildItems(grouped, selectedContactId)

        // Always replaces the state with Hidden, so the initial Loading, or a search Loading, ends
        // here even when the filtered map is empty.
        mutableUiState.value = mutableUiState.value.copy(
            uiState = ScreenState.Hidden,
            contactsByHeader = byHeader,
        )

    }

    fun changeSearchValue(newValue: String) {
        viewModelScope.launch {
            // Loading is set first, but applyFilter runs straight after in the same coroutine and
            // replaces it with Hidden.
            mutableUiState.value = mutableUiState.value.copy(
                searchValue = newValue,
                uiState = ScreenState.Loading(isShownInDialog = false),
            )
            applyFilter()
        }
    }

    fun onContactSelected(contact: ContactKey) {
        when (contact) {
            is OneContactUiModel -> showEmailsMenu(contact)
            else -> {}
        }
    }

    fun closeEmailsMenu() {
        // Cleared before rebuilding so no item is built as expanded.
        selectedContactId = null
        viewModelScope.launch {
            applyFilter()
        }
    }

    fun addEmailToContact(emailToAdd: String, emailType: ContactKind) {
        // Appelé quand l'utilisateur sélectionne un email pour l'ajouter au contact
        val selectedContact = contacts.firstOrNull { it.id == selectedContactId }
        selectedContact?.let { selectedContact ->
            pendingAction = { addEmailToContact(emailToAdd, emailType) }
            viewModelScope.launch {
                mutableUiState.value = mutableUiState.value.copy(
                    uiState = ScreenState.Loading(isShownInDialog = true)
                )
                val operationResult =
                    repository.addContactEmail(selectedContact, emailToAdd, emailType).await()

                when (operationResult) {
                    is Success -> {
                        val contactUpdated = operationResult.value
                        pendingAction = null
                        // After success the state stays Loading(isShownInDialog = true) until
                        // resetState or the next list rebuild.
                        eventChannel.send(UiEvent.ContactAdded)
                    }

                    is Failure -> {
                        showError(operationResult)
                    }

                    else -> {}
                }
            }
        }
    }


    fun runPendingAction() {
        // Does nothing when no action is pending, for example after a success or resetState.
        pendingAction?.invoke()
    }

    /**
     * Remet le state à Hidden et supprime l'action en attente.
     */
    fun resetState() {
        mutableUiState.value = mutableUiState.value.copy(uiState = ScreenState.Hidden)
        pendingAction = null
    }
}
