/*
 * Drives a contact detail screen by holding one ContactDetailScreenData in a StateFlow that
 * handlers replace with modified copies, and by sending one-shot navigation and focus events
 * through a buffered channel. setContactDetailByArguments has to run first. It either prepares an
 * empty editable form, or subscribes to the repository so that each non-null contact emitted is
 * stored in contact and copied into the fields. Save and delete run in viewModelScope, show a
 * dialog-level loading state, then either hide it and move on or show an error. Dialog buttons act
 * through the pendingConfirmAction and pendingCancelAction closures, which clearCallbacks resets.
 */
package app.contactdetail

import app.mail.UiText
import app.mail.injection.MailInjector
import app.ui.custom.ActionViewData
import app.ui.custom.ScreenState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.model.Failure
import com.welvelia.android.lordatia.model.Idle
import com.welvelia.android.lordatia.model.SendMailError
import com.welvelia.android.lordatia.model.Success
import org.slf4j.LoggerFactory
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import mail.model.Contact
import mail.model.ContactSource
import mail.model.isSameContact

class ContactDetailViewModel(mailInjector: MailInjector) : ViewModel() {

    // Private compontents
    private var contact: Contact? = null
    /**
     * Set only by setContactDetailByArguments: true when the arguments carry ContactSource.REMOTE,
     * and then copied into isEditable and isDeletable.
     */
    private var remote: Boolean = false
    /**
     * Becomes true in onClickToSave and in the two handlers that write the name fields, and
     * nothing here sets it back to false; updateValidation shows name errors only once it is true,
     * so an untouched form shows none on focus loss.
     */
    private var edited: Boolean = false
    /**
     * Closure for the active dialog's confirming action; cleared by clearCallbacks after a
     * successful save or delete and by onDialogDismissed.
     */
    private var pendingConfirmAction: (() -> Unit)? = null
    /**
     * Run by onDialogDismissed; every assignment here stores a call to resetDialog.
     */
    private var pendingCancelAction: (() -> Unit)? = null

    /**
     * Lazy, so contactRepository is read from the injector only on first use, which is the first
     * observe, save or delete.
     */
    private val repository by lazy { mailInjector.contactRepository }
    /**
     * Supplies validateNames and validateEmail, which return a UiText error or null, and
     * buildContact, which maps the form back into a Contact.
     */
    private val validator = ContactDetailMapper()

    // UI data / states
    private val mutableState = MutableStateFlow(ContactDetailScreenData(uiState = ScreenState.Loading(isShownInDialog = false)))

    /**
     * Read-only view for the UI; all writes go through mutableState.update.
     */
    val uiState: StateFlow<ContactDetailScreenData> = mutableState.asStateFlow()

    /**
     * BUFFERED lets the launch blocks that send events finish without waiting for a collector
     * until the buffer fills.
     */
    private val eventChannel = Channel<ContactDetailEvent>(Channel.BUFFERED)
    /**
     * receiveAsFlow hands each event to a single collector, so a navigation or focus event is
     * consumed once rather than replayed.
     */
    val events = eventChannel.receiveAsFlow()

    interface ContactDetailEvent {
        object NavigateBack : ContactDetailEvent
        object FocusCleared : ContactDetailEvent
    }

    /**
     * Hiding the dialog state is the cancel action used by every dialog opened here.
     */
    private fun resetDialog() {
        mutableState.update { it.copy(uiState = ScreenState.Hidden) }
    }

    /**
     * Only hides the name errors and keeps their text, so updateValidation can recompute and show
     * them again on focus loss; clearErrors, by contrast, also nulls the text.
     */
    private fun clearFieldErrors() {
        mutableState.update {
            it.copy(
                lastNameTextFieldData = it.lastNameTextFieldData.copy(
                    errorIsShown = false
                ),
                firstNameTextFieldData = it.firstNameTextFieldData.copy(
                    errorIsShown = false
                )
            )
        }
    }

    /**
     * send suspends, so it runs in a coroutine; events go through the channel in the order they
     * were sent.
     */
    private fun leaveContactDetail() {
        viewModelScope.launch { eventChannel.send(ContactDetailEvent.NavigateBack) }
    }

    /**
     * With a loaded contact and edition on, this refills the form through saveAndLeave instead of
     * navigating; a new contact (contact null) or a form not in edition emits NavigateBack.
     */
    private fun requestLeave() {
        val currentContact = contact
        if (currentContact != null && mutableState.value.isInEdition) {
            saveAndLeave(currentContact)
        } else {
            leaveContactDetail()
        }
    }

    /**
     * Turns edition off before calling populateFrom, because populateFrom returns early while
     * isInEdition is true; the typed values are then replaced by those of currentContact, and no
     * navigation happens.
     */
    private fun saveAndLeave(currentContact: Contact) {
        mutableState.update {
            it.copy(
                isInEdition = false
            )
        }
        emitClearFocus()
        populateFrom(currentContact)
    }

    private fun populateFrom(currentContact: Contact) {
        // Repository emissions are ignored while editing, so typed text is not overwritten; the
        // check is repeated inside update because the state can change between this read and the
        // update.
        if (mutableState.value.isInEdition) return
        mutableState.update { data ->
            if (data.isInEdition) return@update data
            // Null contact fields become "", so a contact without a company shows an empty field
            // rather than null.
            data.copy(
                titleTopBar = UiText.StringValue(currentContact.getDisplayName()),
                lastNameTextFieldData = data.lastNameTextFieldData.copy(
                    value = currentContact.lastname ?: ""
                ),
                firstNameTextFieldData = data.firstNameTextFieldData.copy(
                    value = currentContact.firstname ?: ""
                ),
                companyTextFieldData = data.companyTextFieldData.copy(
                    value = currentContact.company ?: ""
                ),
                functionTextFieldData = data.functionTextFieldData.copy(
                    value = currentContact.function ?: ""
                ),
                emailPersonal1TextFieldData = data.emailPersonal1TextFieldData.copy(
                    value = currentContact.email1 ?: ""
                ),
                emailPersonal2TextFieldData = data.emailPersonal2TextFieldData.copy(
                    value = currentContact.email2 ?: ""
                ),
                emailWork1TextFieldData = data.emailWork1TextFieldData.copy(
                    value = currentContact.workEmail1 ?: ""
                ),
                emailWork2TextFieldData = data.emailWork2TextFieldData.copy(
                    value = currentContact.workEmail2 ?: ""
                )
            )
        }
        // The fields now hold stored values, so errors left from earlier validation are dropped.
        clearErrors()
    }

    /**
     * Opens a two-action dialog: Discard calls requestLeave and then hides the dialog, and Save
     * runs the full onClickToSave flow; dismissing it runs pendingCancelAction, which only hides
     * it.
     */
    private fun showDiscardDialog() {
        pendingCancelAction = {
            resetDialog()
        }
        mutableState.update {
            it.copy(
                uiState = ScreenState.ShowingActions(
                    title = UiText.ResourceValue(R.string.dialog_confirm_generic_light_msg),
                    actionViewDataList = listOf(
                        ActionViewData(
                            title = UiText.ResourceValue(R.string.dialog_confirm_discard),
                            onClick = {
                                requestLeave()
                                resetDialog()
                            }
                        ),
                        ActionViewData(
                            title = UiText.ResourceValue(R.string.dialog_confirm_save),
                            onClick = ::onClickToSave
                        )
                    )
                )
            )
        }
    }

    /**
     * canRetry is false because a validation error can only be resolved by editing the fields.
     */
    private fun showErrorMessage(message: UiText) {
        mutableState.update {
            it.copy(uiState = ScreenState.Error(message = message, canRetry = false))
        }
    }

    /**
     * Only SendMailError counts as a network error and allows retry; any other Failure shows the
     * generic message with canRetry false.
     */
    private fun showRepositoryError(error: Failure) {
        val isNetworkError = error is SendMailError
        val message = if (isNetworkError) {
            UiText.ResourceValue(R.string.dialog_network_error_generic_msg)
        } else {
            UiText.ResourceValue(R.string.dialog_error_generic_msg)
        }
        mutableState.update {
            it.copy(uiState = ScreenState.Error(message = message, canRetry = isNetworkError))
        }
    }

    /**
     * Shows a dialog-level loading state, awaits the repository, and treats an Idle result as a
     * completed delete.
     */
    private fun tryDeleteContact(currentContact: Contact) {
        viewModelScope.launch {
            mutableState.update {
                it.copy(
                    uiState = ScreenState.Loading(isShownInDialog = true)
                )
            }
            // await suspends only this coroutine, so the UI stays responsive while the delete
            // runs.
            val result = repository.deleteContactAsync(currentContact).await()
            if (result is Idle) {
                mutableState.update {
                    it.copy(
                        uiState = ScreenState.Hidden
                    )
                }
                // Callbacks are cleared before navigating, so no stale dialog closure can act on
                // the deleted contact.
                clearCallbacks()
                leaveContactDetail()
            }
            if (result is Failure) {
                showRepositoryError(result)
            }
        }
    }

    /**
     * On Success the dialog is hidden and requestLeave runs: a new contact (contact null)
     * navigates back, while an existing contact still in edition is refilled from the stored
     * contact instead.
     */
    private fun trySaveContact(newContact: Contact) {
        viewModelScope.launch {
            mutableState.update {
                it.copy(
                    uiState = ScreenState.Loading(isShownInDialog = true)
                )
            }
            val result = repository.saveContact(newContact).await()
            if (result is Success<Contact>) {
                mutableState.update {
                    it.copy(
                        uiState = ScreenState.Hidden
                    )
                }
                clearCallbacks()
                // Callbacks are already cleared at this point, so a later dialog dismissal cannot
                // start another save.
                requestLeave()
            }
            if (result is Failure) {
                showRepositoryError(result)
            }
        }
    }


    /**
     * Validates every checked field from one snapshot, writes all error flags in a single update
     * and returns the first error found, in the order names, personal email 1, personal email 2,
     * work email 1, work email 2. For example, valid names with an invalid second personal email
     * returns that email's error.
     */
    private fun validateFields(): UiText? {
        val data: ContactDetailScreenData = mutableState.value
        // A single name error covers both name fields: its text is stored on the last-name field,
        // while both fields get errorIsShown.
        val nameError = validator.validateNames(
            data.firstNameTextFieldData.value,
            data.lastNameTextFieldData.value
        )
        val emailPersonal1Error = validator.validateEmail(data.emailPersonal1TextFieldData.value)
        val emailPersonal2Error = validator.validateEmail(data.emailPersonal2TextFieldData.value)
        val emailWork1Error = validator.validateEmail(data.emailWork1TextFieldData.value)
        val emailWork2Error = validator.validateEmail(data.emailWork2TextFieldData.value)
        // The new state is built from the snapshot read above
        mutableState.update {
            data.copy(
                firstNameTextFieldData = data.firstNameTextFieldData.copy(
                    errorIsShown = nameError != null
                ),
                lastNameTextFieldData = data.lastNameTextFieldData.copy(
                    error = nameError,
                    errorIsShown = nameError != null
                ),
                emailPersonal1TextFieldData = data.emailPersonal1TextFieldData.copy(
                    error = emailPersonal1Error,
                    errorIsShown = emailPersonal1Error != null
                ),
                emailPersonal2TextFieldData = data.emailPersonal2TextFieldData.copy(
                    error = emailPersonal2Error,
                    errorIsShown = emailPersonal2Error != null
                ),
                emailWork1TextFieldData = data.emailWork1TextFieldData.copy(
                    error = emailWork1Error,
                    errorIsShown = emailWork1Error != null
                ),
                emailWork2TextFieldData = data.emailWork2TextFieldData.copy(
                    error = emailWork2Error,
                    errorIsShown = emailWork2Error != null
                )
            )
        }
        // Null means every field passed, and onClickToSave then goes on to checkUnsavedChanges.
        return nameError ?: emailPersonal1Error ?: emailPersonal2Error ?: emailWork1Error ?: emailWork2Error
    }

    /**
     * Called on focus loss; it only acts in edition mode and rechecks names only, not emails.
     */
    private fun updateValidation() {
        val data: ContactDetailScreenData = mutableState.value
        if (data.isInEdition) {
            val nameError = validator.validateNames(
                data.firstNameTextFieldData.value,
                data.lastNameTextFieldData.value
            )
            // Example: a blank name gives a non-null nameError, but while edited is false
            // errorIsShown stays false, so the text is stored yet hidden.
            val errorIsShown = nameError != null && edited
            mutableState.update {
                it.copy(
                    firstNameTextFieldData = it.firstNameTextFieldData.copy(
                        errorIsShown = errorIsShown
                    ),
                    lastNameTextFieldData = it.lastNameTextFieldData.copy(
                        error = nameError,
                        errorIsShown = errorIsShown
                    )
                )
            }
        }
    }

    /**
     * Resets error text and visibility on all eight fields, unlike clearFieldErrors, which touches
     * only the two name flags.
     */
    private fun clearErrors() {
        mutableState.update {
            it.copy(
                lastNameTextFieldData = it.lastNameTextFieldData.copy(
                    error = null,
                    errorIsShown = false
                ),
                firstNameTextFieldData = it.firstNameTextFieldData.copy(
                    error = null,
                    errorIsShown = false
                ),
                companyTextFieldData = it.companyTextFieldData.copy(
                    error = null,
                    errorIsShown = false
                ),
                functionTextFieldData = it.functionTextFieldData.copy(
                    error = null,
                    errorIsShown = false
                ),
                emailPersonal1TextFieldData = it.emailPersonal1TextFieldData.copy(
                    error = null,
                    errorIsShown = false
                ),
                emailPersonal2TextFieldData = it.emailPersonal2TextFieldData.copy(
                    error = null,
                    errorIsShown = false
                ),
                emailWork1TextFieldData = it.emailWork1TextFieldData.copy(
                    error = null,
                    errorIsShown = false
                ),
                emailWork2TextFieldData = it.emailWork2TextFieldData.copy(
                    error = null,
                    errorIsShown = false
                )
            )
        }
    }

    private fun emitClearFocus() {
        // Launched like the navigation event, so the focus event follows any state updates made
        // earlier in the same call.
        viewModelScope.launch { eventChannel.send(ContactDetailEvent.FocusCleared) }
    }

    /**
     * Both closures are dropped together so no half-configured dialog remains.
     */
    private fun clearCallbacks() {
        pendingConfirmAction = null
        pendingCancelAction = null
    }

    // ================================================================================================================
    // UI actions
    // ================================================================================================================

    fun onEditClicked() {
        // The delete confirmation flag is cleared first, whether or not a contact is loaded.
        mutableState.update {
            it.copy(deleteConfirmationIsShown = false)
        }
        // Without a loaded contact, as on the new-contact form, nothing beyond hiding the
        // confirmation happens.
        contact?.let {
            pendingCancelAction = {
                resetDialog()
            }
            pendingConfirmAction = {
                tryDeleteContact(it)
            }
            pendingConfirmAction?.invoke()
        }
    }

    /**
     * Runs the cancel closure once and then clears both, so a second dismissal does nothing.
     */
    fun onDialogDismissed() {
        pendingCancelAction?.invoke()
        clearCallbacks()
    }

    fun onDialogCancelled() {
        pendingConfirmAction?.invoke()
    }

    /**
     * The confirmation flag is only lowered while no dialog state is showing; otherwise the state
     * is returned unchanged.
     */
    fun dismissDialog() {
        mutableState.update {
            if (it.uiState is ScreenState.Hidden) {
                it.copy(deleteConfirmationIsShown = false)
            } else {
                it
            }
        }
    }

    fun onClickToSave() {
        // Loading is set before validation; validateFields copies from a snapshot taken after this
        // point, so the loading state survives unless an error replaces it.
        mutableState.update {
            it.copy(
                uiState = ScreenState.Loading(isShownInDialog = true)
            )
        }
        emitClearFocus()
        // Marks the form as edited so later focus losses show name errors.
        edited = true
        val error = validateFields()
        if (error != null) {
            // Dismissing the error dialog only hides it and leaves the typed values for
            // correction.
            pendingCancelAction = {
                resetDialog()
            }
            showErrorMessage(error)
        } else {
            checkUnsavedChanges()
        }
    }

    fun onFocusChanged(focused: Boolean) {
        // Gaining focus hides the name errors while typing, and losing focus recomputes them.
        if (focused) {
            clearFieldErrors()
        } else {
            updateValidation()
        }
    }

    fun onCancelEdit() {
        mutableState.update {
            it.copy(
                isInEdition = true
            )
        }
        emitClearFocus()
    }

    /**
     * Builds a Contact from the form and compares it with the stored one; contact can be null for
     * a new contact, and isSameContact is called on that nullable receiver.
     */
    private fun checkUnsavedChanges() {
        val mapped = validator.buildContact(contact = contact, contactDetailScreenData = mutableState.value)
        // Unchanged data needs no save: the loading state is hidden and requestLeave runs.
        if (contact.isSameContact(mapped)) {
            mutableState.update {
                it.copy(
                    uiState = ScreenState.Hidden
                )
            }
            requestLeave()
        } else {
            // For changed data the save closure is stored and then invoked at once, so the save
            // starts without waiting for user input.
            pendingConfirmAction = {
                trySaveContact(newContact = mapped)
            }
            pendingCancelAction = {
                resetDialog()
            }
            pendingConfirmAction?.invoke()
        }
    }

    fun setContactDetailByArguments(arguments: ContactDetailArguments) {
        val currentContactId = arguments.contactId
        val currentContactSource = arguments.contactSource
        // A missing id, a missing source or ContactSource.NONE all open the new-contact form.
        if (currentContactId == null || currentContactSource == null || currentContactSource == ContactSource.NONE) {
            // contactPair optionally prefills the form: first goes to the first-name field and
            // second to the first personal email, and missing values become "".
            val contactArg = arguments.contactPair
            mutableState.update {
                it.copy(
                    uiState = ScreenState.Hidden,
                    titleTopBar = UiText.ResourceValue(R.string.contact_new),
                    isEditable = true,
                    isInEdition = true,
                    isDeletable = false,
                    firstNameTextFieldData = it.firstNameTextFieldData.copy(
                        value = contactArg?.first ?: ""
                    ),
                    emailPersonal1TextFieldData = it.emailPersonal1TextFieldData.copy(
                        value = contactArg?.second ?: ""
                    )
                )
            }
        } else {
            // Local contacts are shown read-only and cannot be deleted; only remote ones get
            // isEditable and isDeletable.
            remote = currentContactSource == ContactSource.REMOTE
            mutableState.update {
                it.copy(
                    uiState = ScreenState.Hidden,
                    isEditable = remote,
                    isInEdition = false,
                    isDeletable = remote
                )
            }
            // The collector lives until viewModelScope is cancelled; each call to this method
            // starts another one.
            viewModelScope.launch {
                repository
                    .observeContact(
                        contactId = currentContactId,
                        contactSource = currentContactSource
                    )
                    .collect {
                        // Null emissions are ignored, so the last known contact stays on screen.
                        if (it != null) {
                            contact = it
                            populateFrom(it)
                        }
                    }
            }
        }
        // Runs on both paths so no field keeps focus from a previous screen.
        emitClearFocus()
    }

    fun onConfirmDiscard() {
        // Mirrors dismissDialog: the confirmation is only raised while no other dialog state is
        // shown.
        mutableState.update {
            if (it.uiState is ScreenState.Hidden) {
                it.copy(deleteConfirmationIsShown = true)
            } else {
                it
            }
        }
    }

    fun onNameChanged(newValue: String) {
        mutableState.update {
            it.copy(
                companyTextFieldData = it.companyTextFieldData.copy(
                    value = newValue
                )
            )
        }
    }

    fun onEmailChanged(newValue: String) {
        // Unlike the name fields, this is validated on every change, so its error appears while
        // typing.
        val error = validator.validateEmail(newValue)
        mutableState.update {
            it.copy(
                emailPersonal1TextFieldData = it.emailPersonal1TextFieldData.copy(
                    value = newValue,
                    error = error,
                    errorIsShown = error != null
                )
            )
        }
    }

    fun onPhoneChanged(newValue: String) {
        // Uses the same per-change validateEmail check as onEmailChanged, applied to
        // emailPersonal2TextFieldData.
        val error = validator.validateEmail(newValue)
        mutableState.update {
            it.copy(
                emailPersonal2TextFieldData = it.emailPersonal2TextFieldData.copy(
                    value = newValue,
                    error = error,
                    errorIsShown = error != null
                )
            )
        }
    }

    fun onAddressChanged(newValue: String) {
        val error = validator.validateEmail(newValue)
        mutableState.update {
            it.copy(
                emailWork1TextFieldData = it.emailWork1TextFieldData.copy(
                    value = newValue,
                    error = error,
                    errorIsShown = error != null
                )
            )
        }
    }

    fun onNoteChanged(newValue: String) {
        val error = validator.validateEmail(newValue)
        mutableState.update {
            it.copy(
                emailWork2TextFieldData = it.emailWork2TextFieldData.copy(
                    value = newValue,
                    error = error,
                    errorIsShown = error != null
                )
            )
        }
    }

    fun onLastNameChanged(newValue: String) {
        mutableState.update {
            it.copy(
                firstNameTextFieldData = it.firstNameTextFieldData.copy(
                    value = newValue
                )
            )
        }
        // Name edits set edited, so a blank name is flagged on the next focus loss.
        edited = true
    }

    fun onCityChanged(newValue: String) {
        mutableState.update {
            it.copy(
                functionTextFieldData = it.functionTextFieldData.copy(
                    value = newValue
                )
            )
        }
    }

    fun onPostalCodeChanged(newValue: String) {
        mutableState.update {
            it.copy(
                lastNameTextFieldData = it.lastNameTextFieldData.copy(
                    value = newValue
                )
            )
        }
        // Also sets edited, like onLastNameChanged.
        edited = true
    }

    /**
     * In edition, this compares the form with the stored contact, or with an empty Contact() when
     * none is loaded. Unchanged data leaves through requestLeave, and changed data opens the
     * discard dialog. Outside edition, it goes straight to requestLeave.
     */
    fun onBackPressed() {
        val data = mutableState.value
        if (data.isInEdition) {
            val currentContact = contact ?: Contact()
            val localContact = validator.buildContact(currentContact, data)

            if (currentContact.isSameContact(localContact)) {
                mutableState.update {
                    it.copy(
                        uiState = ScreenState.Hidden
                    )
                }
                requestLeave()
            } else {
                showDiscardDialog()
            }
        } else {
            requestLeave()
        }
    }

    companion object {
        private val logger = LoggerFactory.getLogger(ContactDetailViewModel::class.java)
    }
}
