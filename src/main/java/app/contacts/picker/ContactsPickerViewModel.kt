/*
 * Backs a contact picker screen where the user selects remote and device contacts or groups, then
 * adds them as recipients to a draft. Two collectors started in init keep the remote and device
 * lists, filtered to entries with an email, in primaryContacts and secondaryContacts. Any list
 * change, selection toggle or search edit reruns updateContacts, which rebuilds the per-source
 * item lists into the single uiState flow. Selections live in contactsByKey and are read both when
 * rebuilding the lists and when buildSelectedContacts turns them into recipients. A contact with
 * several emails opens an email picker through contactForEmailPicker, and pendingContact keeps the
 * snapshot that cancelSelection restores.
 */
package app.contacts.picker

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.contacts.ContactGrouper
import app.contacts.ContactKey
import app.contacts.GroupUiModel
import app.contacts.OneContactUiModel
import app.mail.getContactsInGroup
import app.mail.injection.MailInjector
import app.mail.repository.ContactRepository
import app.mail.repository.DraftRepository
import app.ui.custom.ScreenState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import mail.model.Contact
import mail.model.ContactGroup
import mail.model.RecipientType
import mail.model.Searchable
import mail.model.SimpleContact

class ContactsPickerViewModel(
    private val injector: MailInjector
) : ViewModel() {

    /**
     * Both repositories are resolved on first use, which happens when the collectors in init
     * start.
     */
    private val repository: ContactRepository by lazy { injector.contactRepository }
    private val draftRepository: DraftRepository by lazy { injector.draftRepository }

    private val contactsGrouper = ContactGrouper()

    /**
     * The screen starts in a non-blocking Loading state on the Remote source, with an empty query
     * and no items; the first updateContacts run switches it to Hidden.
     */
    private val uiState = MutableStateFlow(
        ContactsPickerScreenData(
            searchValue = "",
            uiState = ScreenState.Loading(false),
            contactsSource = ContactsSource.Remote, // to filter contacts by contacts source
            contactsByHeaderBySource = mapOf(),
            haveContactPermission = false,
        )
    )
    val uiStateFlow = uiState.asStateFlow()

    /**
     * Buffered, so send only suspends when the buffer is full; receiveAsFlow hands each action to
     * a single collector, so an action is consumed once rather than replayed.
     */
    private val actionChannel = Channel<PickerAction>(Channel.BUFFERED)
    val actions = actionChannel.receiveAsFlow()

    // Contact as it was when the email picker was opened
    private var pendingContact: OneContactUiModel? = null

    /**
     * Holds the latest list rebuild so that a newer one can cancel it; only updateContacts writes
     * it.
     */
    private var contactsJob: Job? = null

    // selected contacts and groups, by key
    private val contactsByKey = mutableMapOf<String, ContactKey>()

    // contacts and groups of the remote source
    private var primaryContacts: List<Searchable> = emptyList()
    // contacts and groups of the local source
    private var secondaryContacts: List<Searchable> = emptyList()

    /**
     * The two sources are collected independently, and each writes only its own field before
     * rebuilding with the other's last value; until the device flows emit, secondaryContacts stays
     * empty.
     */
    init {
        viewModelScope.launch {
            launch {
                combine(
                    repository.observeRemoteContacts(),
                    repository.observeRemoteGroups()
                ) { favorites, contacts -> favorites + contacts }
                    .collect { combined ->
                        val linked = filterLinkedContacts(combined)
                        primaryContacts = linked
                        updateContacts(linked, secondaryContacts)
                    }
            }
            launch {
                combine(
                    repository.observeDeviceContacts(),
                    repository.observeDeviceGroups()
                ) { favorites, contacts -> favorites + contacts }
                    .collect { combined ->
                        val linked = filterLinkedContacts(combined)
                        secondaryContacts = linked
                        updateContacts(primaryContacts, linked)
                    }
            }
        }
    }

    /**
     * Toggle group
     */
    private fun toggleGroup(groupUiModel: GroupUiModel) {
        // A selected group is deselected by dropping its key, and an unselected one is stored as a
        // copy marked selected, so stored groups are always in the selected state.
        if (groupUiModel.isSelected) {
            contactsByKey.remove(groupUiModel.key)
        } else {
            contactsByKey[groupUiModel.key] = groupUiModel.copy(isSelected = true)
        }
        refreshContacts()
    }

    /**
     * Toggle contact
     */
    private fun toggleOneContact(contactUiModel: OneContactUiModel) {
        // With several emails the email picker opens and the choice is left to toggleEmailAt; with
        // exactly one, the contact is toggled directly; with none, the tap is ignored.
        when {
            contactUiModel.emails.size > 1 -> {
                setPendingContact(contactUiModel)
            }

            contactUiModel.emails.size == 1 -> {
                val email = contactUiModel.emails.first()
                if (email.isSelected) {
                    contactsByKey.remove(contactUiModel.key)
                } else {
                    // The stored copy keeps only that single email, marked selected.
                    contactsByKey[contactUiModel.key] = contactUiModel.copy(
                        emails = listOf(email.copy(isSelected = true))
                    )
                }

                refreshContacts()
            }

            else -> {}
        }
    }

    private fun setPendingContact(contactUiModel: OneContactUiModel) {
        uiState.update { it.copy(contactForEmailPicker = contactUiModel) }
        // Snapshot kept so cancelSelection can put it back.
        pendingContact = contactUiModel
    }

    private fun resolveContactForEmailPicker(
        contactsOfCurrentSource: List<Searchable>,
        currentUiContactInEmailPicker: OneContactUiModel?
    ): OneContactUiModel? {
        if (currentUiContactInEmailPicker == null) return null

        // Only the active source's list after search filtering is searched, so a contact hidden by
        // the query is not found here.
        val contactEntity = contactsOfCurrentSource
            .firstOrNull { it is Contact && it.id == currentUiContactInEmailPicker.id }
            ?.let { it as Contact }

        val existingContact = contactsByKey[currentUiContactInEmailPicker.key] as? OneContactUiModel

        // An entry already in contactsByKey wins, with the user's email choices, even if the
        // search hides it; otherwise a fresh item with no email selected is built from the visible
        // list. If neither exists, null is returned and the next state write closes the picker.
        return when {
            existingContact != null -> existingContact
            contactEntity != null -> ContactKey.createContactItem(
                contact = contactEntity,
                showAvailableEmails = false,
                emailsSelected = emptyList()
            )

            else -> null
        }
    }

    private fun updateContacts(
        contacts: List<Searchable>,
        groups: List<Searchable>
    ) {
        // The previous rebuild is cancelled before a new one launches, so at most one is active;
        // query, source and picker contact are read when the new run starts.
        contactsJob?.cancel()
        contactsJob = viewModelScope.launch {
            val currentState = uiState.value
            val query = currentState.searchValue

            // Filter
            val contactsByContactSource = contactsGrouper.filterContacts(contacts, query)
            val groupsByContactSource = contactsGrouper.filterContacts(groups, query)

            // Group
            val groupedContacts = contactsGrouper.groupByHeader(contactsByContactSource)
            val groupedContactGroups = contactsGrouper.groupByHeader(groupsByContactSource)

            // Build UI items
            val selectedContacts = contactsByKey.toMap()
            val contactItems = contactsGrouper.buildItemsWithSelection(groupedContacts, selectedContacts)
            val groupItems = contactsGrouper.buildItemsWithSelection(groupedContactGroups, selectedContacts)

            // The parameters are named contacts and groups, but callers pass the remote list first
            // and the device list second, so Remote picks the first list and Local the second.
            // With source Local, for example, the picker contact is looked up in the filtered
            // device list.
            val filteredContactsBySource = when (currentState.contactsSource) {
                ContactsSource.Remote -> contactsByContactSource
                ContactsSource.Local -> groupsByContactSource
            }

            // Resolve contact for email picker
            val uiContactForEmail = resolveContactForEmailPicker(
                contactsOfCurrentSource = filteredContactsBySource,
                currentUiContactInEmailPicker = currentState.contactForEmailPicker
            )

            // Written from a fresh read of uiState.value rather than currentState, so fields
            // changed meanwhile, such as the permission flag, are kept; the map is built Local
            // then Remote, and toMap keeps that order.
            uiState.value = uiState.value.copy(
                uiState = ScreenState.Hidden,
                contactsByHeaderBySource = linkedMapOf(
                    ContactsSource.Local to groupItems,
                    ContactsSource.Remote to contactItems,
                ).toMap(),
                contactForEmailPicker = uiContactForEmail
            )
        }
    }

    /**
     * Rebuilds from the last lists stored by the two collectors.
     */
    private fun refreshContacts() {
        updateContacts(primaryContacts, secondaryContacts)
    }

    private fun clearPendingContact() {
        uiState.update { it.copy(contactForEmailPicker = null) }
        pendingContact = null
    }

    /**
     * Keep only contacts that have linked e‑mails
     * Keep only groups that contain contacts with linked e‑mails
     */
    private fun filterLinkedContacts(contacts: List<Searchable>): List<Searchable> {
        // Group membership is resolved only against contacts in the same list, so a device group
        // counts only device contacts. Entries that are neither Contact nor ContactGroup are
        // dropped.
        val contactEntities = contacts.filterIsInstance<Contact>()
        return contacts.filter {
            when (it) {
                is Contact -> it.hasAnyEmail()
                is ContactGroup -> getContactsInGroup(it, contactEntities).any { contact ->
                    contact.hasAnyEmail()
                }

                else -> false
            }
        }
    }

    /**
     * Build a list of selected contacts
     */
    private fun buildSelectedContacts(): List<SimpleContact> {
        val simpleContacts = mutableListOf<SimpleContact>()
        // Remote entries come first, so when both sources hold the same id, firstOrNull takes the
        // remote one.
        val allContacts = primaryContacts + secondaryContacts
        val allContactsList = allContacts.filterIsInstance<Contact>()

        // Selections whose id is in neither list are skipped, and nothing is deduplicated: a
        // contact selected alone and also inside a selected group yields two entries.
        contactsByKey.entries.forEach { entry ->
            when (val selectedKey = entry.value) {
                is OneContactUiModel -> {
                    // One recipient is added per selected email, named with the full contact's
                    // display name; a stored contact with no selected email adds nothing.
                    allContacts
                        .firstOrNull { it is Contact && it.id == selectedKey.id }
                        ?.let { it as Contact }
                        ?.let { fullContact ->
                            selectedKey.emails
                                .filter { it.isSelected }
                                .forEach { email ->
                                    simpleContacts.add(
                                        SimpleContact(
                                            name = fullContact.getDisplayName(),
                                            email = email.address
                                        )
                                    )
                                }
                        }
                }

                is GroupUiModel -> {
                    allContacts
                        .firstOrNull { it is ContactGroup && it.id == selectedKey.id }
                        ?.let { it as ContactGroup }
                        ?.let {
                            // A group adds every member contact with its preferred email, ignoring
                            // any email choices made for that contact elsewhere.
                            getContactsInGroup(it, allContactsList).forEach { contact ->
                                simpleContacts.add(
                                    SimpleContact(
                                        name = contact.getDisplayName(),
                                        email = contact.getPreferredEmail()
                                    )
                                )
                            }
                        }
                }
            }
        }

        return simpleContacts.toList()
    }

    // ------------------------------------------------------------------------
    // External actions
    // ------------------------------------------------------------------------

    /**
     * Called by the UI when the user wants to select contact
     */
    fun toggleContact(contact: ContactKey) {
        when (contact) {
            is GroupUiModel -> {
                toggleGroup(contact)
            }

            is OneContactUiModel -> {
                toggleOneContact(contact)
            }
        }
    }


    /**
     * Called by the UI when the user wants to change contact email
     */
    fun toggleEmailAt(index: Int) {
        val current = uiState.value

        val contact = current.contactForEmailPicker ?: return

        // index must lie within the picker contact's emails, or get throws. For emails [a
        // selected, b unselected], toggling 0 leaves none selected and the contact is removed;
        // toggling 1 instead stores it with both selected.
        val updatedEmails = contact.emails
            .toMutableList()
            .apply {
                val item = get(index)
                set(index, item.copy(isSelected = !item.isSelected))
            }

        val updatedContact = contact.copy(emails = updatedEmails.toList())

        when {
            updatedEmails.any { it.isSelected } -> {
                contactsByKey[updatedContact.key] = updatedContact
            }

            else -> {
                contactsByKey.remove(updatedContact.key)
            }
        }

        // The picker keeps showing the edited contact, and the rebuild then resolves it from
        // contactsByKey if any email is still selected.
        uiState.value = uiState.value.copy(contactForEmailPicker = updatedContact)
        refreshContacts()
    }

    fun setContactPermission(granted: Boolean) {
        uiState.update { it.copy(haveContactPermission = granted) }
    }

    /**
     * Only the stored source changes; the lists are not rebuilt here, so the new source affects
     * the picker lookup from the next updateContacts run.
     */
    fun setContactsSource(contactsSource: ContactsSource) {
        uiState.value = uiState.value.copy(contactsSource = contactsSource)
    }

    /**
     * Closes the email picker, keeping the current email selection
     */
    fun confirmSelection() {
        // Picker choices are already in contactsByKey, so closing only clears the picker state and
        // the snapshot.
        clearPendingContact()
    }

    /**
     * Called by the UI when the user wants to confirm selection
     */
    fun addContactsSelectedToDraft(draftId: Long, recipientType: RecipientType) {
        viewModelScope.launch {
            // Loading(true) stays visible while recipients are built and saved.
            uiState.value = uiState.value.copy(uiState = ScreenState.Loading(true))
            val selectedContacts = buildSelectedContacts()

            // The recipient list is built before the dispatcher switch; only the repository write
            // runs on IO.
            val job = launch(Dispatchers.IO) {
                draftRepository.addContactsToDraft(draftId, selectedContacts, recipientType)
            }

            job.join()

            // after the recipients are saved
            actionChannel.send(PickerAction.Confirm)

            // Reset to Hidden once Confirm has been handed to the channel.
            uiState.value = uiState.value.copy(uiState = ScreenState.Hidden)
        }
    }

    /**
     * Called by UI to request contacts permission.
     */
    fun askForContactsPermission() {
        viewModelScope.launch {
            // Only the request is emitted; haveContactPermission changes only through
            // setContactPermission.
            actionChannel.send(PickerAction.RequestPermission)
        }
    }

    /**
     * Called by the UI when the email picker is closed: puts back the contact
     * kept when the picker was opened
     */
    fun cancelSelection() {
        // Does nothing when no picker is open. The snapshot is written back under the current
        // picker contact's key, undoing email toggles made since opening, then the picker closes
        // and the lists are rebuilt.
        uiState.value.contactForEmailPicker?.let {
            pendingContact?.let { contact -> contactsByKey[it.key] = contact }
            clearPendingContact()
            refreshContacts()
        }
    }

    /**
     * Called by UI to ask for a change of the contacts source
     */
    fun changeContactsSource(contactsSource: ContactsSource) {
        // No event is sent when the requested source is already active, and the source itself
        // changes only through setContactsSource.
        if (uiState.value.contactsSource != contactsSource) {
            viewModelScope.launch {
                actionChannel.send(PickerAction.ChangeSource(contactsSource))
            }
        }
    }

    /**
     * Called by UI to change search value
     */
    fun changeSearchValue(newValue: String) {
        viewModelScope.launch {
            // The query is stored before refreshContacts because updateContacts reads searchValue
            // from the state when it starts.
            uiState.value = uiState.value.copy(searchValue = newValue, uiState = ScreenState.Loading(false))
            refreshContacts()
        }
    }

    /**
     * Events delivered through the actions channel; ChangeSource carries the requested source.
     */
    sealed interface PickerAction {
        object Confirm : PickerAction
        object RequestPermission : PickerAction
        class ChangeSource(val targetSource: ContactsSource) : PickerAction
    }

    companion object {
        private val L = org.slf4j.LoggerFactory.getLogger(ContactsPickerViewModel::class.java)
    }
}
