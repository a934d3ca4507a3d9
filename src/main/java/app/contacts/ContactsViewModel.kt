/*
 * Holds the contacts screen state: two coroutines collect remote contacts and groups into raw
 * lists, and each emission or search change rebuilds the displayed list through ContactGrouper by
 * filtering, grouping by header, then building items. The result is published through stateFlow
 * with the screen state set to Hidden. Selecting a group either shows that group's contacts or
 * sets an error state when it has none. clearState and clearFlags reset the screen state and the
 * showGroup flag once the UI has handled them.
 */
package app.contacts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.mail.UiText
import app.mail.filterContactsByGroupId
import app.mail.injection.MailInjector
import app.mail.repository.ContactRepository
import app.ui.custom.ScreenState
import com.welvelia.android.lordatia.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import mail.model.Contact
import mail.model.ContactGroup
import mail.model.Searchable

class ContactsViewModel(private val injector: MailInjector) : ViewModel() {

    companion object {
        private val log = org.slf4j.LoggerFactory.getLogger(ContactsViewModel::class.java)
    }

    /**
     * The repository is only taken from the injector on first access, which happens in init.
     */
    private val serviceLazy = lazy { injector.contactRepository }
    private val service: ContactRepository get() = serviceLazy.value
    private val grouper = ContactGrouper()

    /** Dernières données brutes reçues des Flows */
    private var contacts = emptyList<Contact>()

    private var groups = emptyList<ContactGroup>()

    /** État interne mis à jour par les collectors et les changements de recherche */
    private val state = MutableStateFlow(ContactsScreenData(ScreenState.Loading(false), "", emptyMap(), false, Pair("",emptyList())))
    val stateFlow: StateFlow<ContactsScreenData> = state.asStateFlow()

    init {
        viewModelScope.launch {
            // Each flow gets its own child coroutine because collect suspends while the flow is
            // active, so collecting both in one coroutine would block the second.
            launch {
                service.observeRemoteContacts().collect { list ->
                    contacts = list
                    // Runs on every emission from either flow; until the other flow emits, its
                    // list is still empty.
                    applyFilter()
                }
            }
            launch {
                service.observeRemoteGroups().collect { list ->
                    groups = list
                    applyFilter()
                }
            }
        }
    }

    /** Recalcule le contactsByHeader à partir des données brutes et de la recherche courante */
    private fun applyFilter() {
        // Read from state, so callers must store the new search value before calling.
        val searchValue = state.value.searchValue
        // Contacts and groups are merged into one list typed by their common Searchable supertype,
        // contacts first.
        val list = contacts.plus<Searchable>(groups)
        val filtered = grouper.filterContacts(list, searchValue)
        val grouped = grouper.groupByHeader(filtered)
        val display = grouper.buildItems(grouped)
        // copy keeps searchValue, showGroup and groupShown unchanged.
        state.value = state.value.copy(
            uiState = ScreenState.Hidden,
            contactsByHeader = display
        )
    }

    fun changeSearchValue(newValue: String) {
      viewModelScope.launch {
          // The new search value is written before applyFilter because applyFilter reads it back
          // from state.
          state.value = state.value.copy(uiState = ScreenState.Loading(false), searchValue =  newValue)
          applyFilter()
        }
    }

    fun clearState() {
        state.value = state.value.copy(uiState = ScreenState.Hidden)
    }

    fun clearFlags() {
        state.value = state.value.copy(showGroup = false)
    }

    fun selectGroup(group: GroupUiModel) {
        // Matches against the raw contacts list, not the search-filtered one.
        val l = filterContactsByGroupId(group.id, contacts).map { ContactKey.createContactItem(it, false) }
        if(l.isEmpty()) {
            // showGroup and groupShown are left as they were.
            state.value = state.value.copy(uiState = ScreenState.Error(UiText.ResourceValue(R.string.error_contacts_group_empty), null))
        }
        else {
            state.value = state.value.copy(showGroup = true, groupShown = Pair(group.name, l) )
        }
    }
}
