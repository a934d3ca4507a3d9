/*
 * Backs a mail compose screen. It keeps the draft being edited as a Mail, mirrors it into one
 * LantaTraScreenData StateFlow, and stores each edit through the draft repository on the
 * injector's IO scope. Loading starts in initializeWith, which either observes an existing draft
 * by key or builds a new one first; the observers then feed loadDraftIntoScreen and
 * updateDraftAttachments. One-shot requests to the UI, such as navigation, focus clearing or
 * permission prompts, go through a buffered channel. Dialog buttons are lambdas placed in the
 * screen state, while pendingConfirmAction and cancelAction hold what onConfirmDialog and
 * onDismissDialog run. Closing or going back compares the current draft and attachment list with
 * the saved snapshot to choose between discarding silently and offering save or delete.
 */
package app.lantatra

import android.content.res.Resources
import android.net.Uri
import android.text.format.Formatter
import android.util.DisplayMetrics
import android.widget.Toast
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.attachment.ui.MailAttachmentChipViewData
import app.mail.injection.MailInjector
import app.mail.repository.AccountRepository
import app.mail.repository.AttachmentRepository
import app.mail.repository.ContactRepository
import app.mail.repository.DraftRepository
import app.mail.repository.MailRepository
import app.lantatra.header.AutoCompletionMenuData
import app.lantatra.header.AutoCompletionMenuItemData
import app.lantatra.header.FromSelectionItem
import app.lantatra.header.LantaTraHeaderViewData
import app.lantatra.header.RecipientInputHelper
import app.ui.custom.ActionStyle
import app.ui.custom.ActionViewData
import app.ui.custom.ScreenState
import com.dalrera.android.services.common.api.data.Event
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.LordaTiaApplication
import com.welvelia.android.lordatia.model.SendMailError
import app.mail.decodeSampledBitmap
import app.mail.EmailValidator
import app.mail.getContactsInGroup
import common.HtmlUtils
import app.mail.UiText
import controlpanel.NavLevel
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mail.model.Attachment
import mail.model.AttachmentStatus
import mail.model.ComposeType
import mail.model.Contact
import mail.model.ContactGroup
import mail.model.Searchable
import mail.model.ContactSource
import mail.model.DraftState
import mail.model.FromAddress
import mail.model.LocalAttachmentFile
import mail.model.Mail
import mail.model.ListState
import mail.model.RecipientType
import mail.model.SimpleContact
import mail.mapper.toSimpleContact
import org.slf4j.LoggerFactory
import analytics.Analytics
import ui.screen.state.ScreenStateUpdater
import java.util.Locale

/**
 * Every repository, the IO scope that outlives the view model and the disk context come from the
 * injector passed here.
 */
class LantaTraViewModel(
    application: LordaTiaApplication,
    private val injector: MailInjector
) : AndroidViewModel(application) {

    companion object {
        private val LOG = LoggerFactory.getLogger(LantaTraViewModel::class.java)
    }

    // Jobs
    private var autoCompletionJob: Job? = null
    /**
     * Holds the wait-and-callback part of the latest attachment download. Starting another
     * download cancels it, so only the newest callback runs.
     */
    private var downloadJob: Job? = null
    /**
     * Parent of the two draft observers. Cancelling it stops both, which happens when another
     * draft key is observed and when the mail is sent.
     */
    private var draftFlowJob: Job? = null
    /**
     * Thumbnail loading for the current attachment list. It is restarted on every attachment
     * emission, so a stale list stops producing previews.
     */
    private var attachmentUpdateJob: Job? = null

    /**
     * Run by onConfirmDialog and cleared by onDismissDialog. Every dialog shown here sets it to
     * null, so confirming only matters if a caller assigns it.
     */
    private var pendingConfirmAction: (() -> Unit)? = null

    /**
     * Run once on dismiss and then cleared. Error and recipient dialogs set it to hide the dialog.
     */
    private var cancelAction: (() -> Unit)? = null

    /**
     * Becomes true the first time updateSavedDraft accepts a snapshot. After that,
     * updateInitialAttachments only fills initialAttachments if it is still null.
     */
    private var originalDraftSet: Boolean = false
    /**
     * Baseline draft for change detection in onBackPressed and onCloseDraft. It is also the first
     * choice of key in initializeWith.
     */
    private var savedDraft: Mail? = null
    /**
     * Makes initializeWith act only on its first call for this view model instance.
     */
    private var argumentsHandled: Boolean = false
    /**
     * Set by observeExternalStoragePermission. Decides whether opening an attachment downloads it
     * or asks the UI for the permission.
     */
    private var hasExternalStoragePermission: Boolean = false
    private var attachmentPermissionPending: Boolean = false
    /**
     * Baseline attachment list, compared by equality with draftAttachments to tell whether
     * attachments changed since the draft was loaded.
     */
    private var initialAttachments: List<Attachment>? = null

    /**
     * Lazy delegates, so the injector is asked for each repository only on first use.
     */
    internal val mailRepository: MailRepository by lazy { injector.mailRepository }
    internal val draftStore: DraftRepository by lazy { injector.draftRepository }
    private val contactRepository: ContactRepository by lazy { injector.contactRepository }
    private val attachmentRepository: AttachmentRepository by lazy { injector.attachmentRepository }
    internal val accountRepository: AccountRepository by lazy { injector.accountRepository }

    private val recipientHelper = RecipientInputHelper()

    /**
     * Single source of UI state. Every change goes through update so concurrent coroutines apply
     * their copies one after another instead of overwriting each other.
     */
    private val screenStateFlow: MutableStateFlow<LantaTraScreenData> = MutableStateFlow(
        LantaTraScreenData(ScreenState.Hidden, true)
    )
    private val screenState: StateFlow<LantaTraScreenData> = screenStateFlow.asStateFlow()

    /**
     * BUFFERED lets senders in viewModelScope continue without waiting for a collector until the
     * buffer fills. receiveAsFlow hands each event to exactly one collector.
     */
    private val eventChannel = Channel<UiEvent>(Channel.BUFFERED)
    private val eventFlow: Flow<UiEvent> = eventChannel.receiveAsFlow()

    /**
     * The draft as edited. Before any draft is observed it is a new Mail in folder "SF_DRAFT", and
     * each later emission from the draft observer replaces it wholesale.
     */
    internal var currentDraft: Mail = Mail(originalFolder = "SF_DRAFT")
    /**
     * Comes from the arguments and switches to COMPOSE after saveDraftIfChanged. It selects delete
     * versus release on discard, and the dialog texts.
     */
    private var creationType = ComposeType.NEW

    // When set, cc, bcc and from are shown together in a single line
    private var collapseCcBcc: Boolean = true
    /**
     * Gates saveDraftIfChanged. Cleared when leaving for another screen or sending, set again by
     * onScreenResumed.
     */
    private var hasUnsavedChanges: Boolean = true
    /**
     * When false, onBackPressed returns null and leaves the draft untouched.
     */
    private var isInputActive: Boolean = true

    /**
     * Latest attachment list from the observer, searched by id when an attachment chip is opened.
     */
    private var draftAttachments: List<Attachment> = listOf()
    /**
     * Cached device contacts, used to expand a selected contact group into member addresses.
     */
    private var knownContacts: List<Contact> = listOf()

    /**
     * Holds the callbacks registered by onCloseDraft and openContactPicker just before focus is
     * cleared. Focus changes reach it through onFocusChanged and updateFocusState.
     */
    private val actionQueue = ScreenStateUpdater()

    /**
     * Both collectors live as long as viewModelScope. Sender addresses fill the From menu, and
     * device contacts are cached for group expansion.
     */
    init {
        viewModelScope.launch {
            launch {
                accountRepository.observeSenderAddresses().collect { addresses -> updateFromAddresses(addresses) }
            }

            launch {
                contactRepository.observeDeviceContacts().collect { contacts -> knownContacts = contacts }
            }
        }
    }

    // Repository getters

    private fun getSfrApplication(): LordaTiaApplication {
        return getApplication()
    }

    fun getEvents(): Flow<UiEvent> {
        return eventFlow
    }

    fun getScreenStateFlow(): StateFlow<LantaTraScreenData> {
        return screenState
    }

    // Photo upload
    fun createTempPhotoUri(): Deferred<Uri?> {
        // The repository creates the file asynchronously; the caller awaits the Deferred, which
        // may yield null.
        return attachmentRepository.createTempPhotoFileForDraftAsync()
    }

    fun deleteTempPhotoFile(tempPhotoUri: Uri) {
        // Launched on the injector's IO scope rather than viewModelScope, so clearing the view
        // model does not cancel the deletion.
        injector.ioScope.launch(injector.appExecutors.diskScope) {
            attachmentRepository.deleteTemporaryFile(tempPhotoUri)
        }
    }

    fun onMailErrorMessageShown() {
        // Only hides the banner; mailErrorMessage stays in the state.
        screenStateFlow.update { currentState -> currentState.copy(mailErrorIsShown = false) }
    }

    // --- Draft state ---

    private fun updateSavedDraft(value: Mail?) {
        // A null value is ignored. With an existing snapshot, the new one is accepted only when
        // its state is SAVED, or when the old snapshot's refreshState is not FULL and the new one
        // is FULL. Example: old not FULL, new FULL, not SAVED, so it is accepted; old FULL, new
        // not SAVED, so it is kept.
        if (value != null) {
            val saved = savedDraft
            if (saved != null) {
                if ((saved.refreshState == ListState.FULL || value.refreshState != ListState.FULL)
                    && value.state != DraftState.SAVED
                ) {
                    return
                }
            }
            originalDraftSet = true
            savedDraft = value
        }
    }

    private fun updateInitialAttachments(value: List<Attachment>?) {
        // Until a draft snapshot is accepted, every emission overwrites the baseline. Afterwards,
        // only the first list is kept if none was stored yet.
        if (value != null && (!originalDraftSet || initialAttachments == null)) {
            initialAttachments = value
        }
    }

    private fun loadDraftIntoScreen(draft: Mail) {
        // Runs on every emission of the observed draft, so the snapshot follows saved states. It
        // receives a copy so later copies of currentDraft do not share the same object.
        updateSavedDraft(draft.copy())
        // When several senders are stored, the last one is treated as the selected sender.
        val from = draft.from?.lastOrNull()
        var fromText: String? = null
        // In collapsed mode the single From line lists cc, bcc and sender names in that order.
        // Example: cc Ann, no bcc, sender Me gives "Ann, Me". A null name contributes an empty
        // entry.
        if (collapseCcBcc) {
            fromText = ((draft.ccs ?: emptyList()) + (draft.bccs ?: emptyList()) + (draft.from ?: emptyList()))
                .joinToString(", ") { it.name.orEmpty() }
        } else if (from != null) {
            fromText = from.name
        }
        screenStateFlow.update { current ->
            val header = current.headerViewData
            current.copy(
                mailIsRefreshing = draft.isRefreshing(),
                headerViewData = header.copy(
                    toRecipients = (draft.tos ?: emptyList()).toImmutableList(),
                    ccRecipients = (draft.ccs ?: emptyList()).toImmutableList(),
                    bccRecipients = (draft.bccs ?: emptyList()).toImmutableList(),
                    fromSelectionViewData = header.fromSelectionViewData.copy(
                        text = if (fromText != null) UiText.StringValue(fromText) else UiText.empty(),
                        selectedFrom = from
                    ),
                    subjectTextFieldData = header.subjectTextFieldData.copy(value = draft.subject ?: ""),
                    ccAndBccAreCollapsed = collapseCcBcc || header.ccAndBccAreCollapsed
                ),
                mailBodyValue = draft.message?.let { HtmlUtils.toEditorText(it) } ?: ""
            )
        }
        currentDraft = draft
        // Each load asks for a stored send error for this mail.
        refreshMailErrorMessage(draft.mailPkId)
    }

    /**
     * Builds a fresh draft from the arguments on the IO dispatcher, then observes it by its new
     * key like an existing draft.
     */
    private fun loadArgumentsDraft(arguments: LantaTraArguments, resources: Resources) {
        viewModelScope.launch(Dispatchers.IO) {
            val draft = NewDraftForEditionCoroutine(arguments, this@LantaTraViewModel, resources).run()
            setDraftFlowCollectingByKey(draft.mailPkId)
        }
    }

    /**
     * Only one draft is observed at a time; the previous observers are cancelled first. It waits
     * for checkMailContentByKey to finish before observing, and both observers are children of
     * draftFlowJob.
     */
    private fun setDraftFlowCollectingByKey(localDraft: Long) {
        draftFlowJob?.cancel()
        draftFlowJob = viewModelScope.launch(Dispatchers.Main) {
            mailRepository.checkMailContentByKey(localDraft).join()
            launch {
                mailRepository.observeMailById(localDraft).collect { draft ->
                    if (draft != null) {
                        loadDraftIntoScreen(draft)
                    }
                }
            }
            launch {
                attachmentRepository.observeAttachments(localDraft).collect { attachments ->
                    updateDraftAttachments(attachments)
                }
            }
        }
    }

    /**
     * Shows a stored send error as a banner. It then clears the stored errors for that mail
     * whether or not one was found.
     */
    private fun refreshMailErrorMessage(mailId: Long) {
        viewModelScope.launch {
            val mailError = mailRepository.getMailPreview(mailId).await()
            if (mailError != null) {
                screenStateFlow.update { current ->
                    current.copy(
                        mailErrorMessage = SendMailError.toMessage(mailError.error, true),
                        mailErrorIsShown = true
                    )
                }
            }
            mailRepository.cleanMailErrorsById(mailId)
        }
    }

    // --- Dialogs ---

    fun clearDialog() {
        // Hides whatever dialog or snackbar is showing. pendingConfirmAction and cancelAction are
        // left as they are.
        screenStateFlow.update { currentScreenData -> currentScreenData.copy(uiState = ScreenState.Hidden) }
    }

    /**
     * Non-retryable error state; dismissing it hides the dialog and there is no confirm action.
     */
    private fun showErrorMessage(message: UiText) {
        cancelAction = { clearDialog() }
        pendingConfirmAction = null
        showSnackbar(message, false)
    }

    private fun showSnackbar(message: UiText, isActionable: Boolean) {
        screenStateFlow.update { currentScreenData ->
            currentScreenData.copy(uiState = ScreenState.Error(message, canRetry = isActionable))
        }
    }

    /**
     * Send runs onConfirm, which is the send lambda from onSendClicked. Cancel only hides the
     * dialog.
     */
    private fun showSendWithoutSubjectDialog(onConfirm: () -> Unit) {
        val actions = listOf(
            ActionViewData(UiText.ResourceValue(R.string.btn_send), onConfirm),
            ActionViewData(UiText.ResourceValue(R.string.btn_cancel), { clearDialog() })
        )
        screenStateFlow.update { current ->
            current.copy(
                uiState = ScreenState.ShowingActions(
                    title = UiText.ResourceValue(R.string.dialog_confirm_send_mail_without_subject),
                    actionViewDataList = actions
                )
            )
        }
    }

    private fun showSaveOrDiscardDialog(composeType: ComposeType, originalDraft: Mail?, updatedDraft: Mail) {
        // Title-less action sheet with the delete and save choices from buildDraftActions.
        val actions = buildDraftActions(composeType, originalDraft, updatedDraft)
        screenStateFlow.update { current -> current.copy(uiState = ScreenState.ShowingActions(actionViewDataList = actions)) }
    }

    /**
     * Returns two actions, delete (styled as Delete) then save. When leaveAfterAction is false,
     * neither action emits LeaveScreen.
     */
    private fun buildDraftActions(
        composeType: ComposeType,
        originalDraft: Mail?,
        updatedDraft: Mail,
        leaveAfterAction: Boolean = true
    ): List<ActionViewData> {
        // COMPOSE uses the plain delete and save labels; every other compose type uses the
        // draft-specific labels.
        val deleteText = if (composeType != ComposeType.COMPOSE) {
            UiText.ResourceValue(R.string.dialog_confirm_delete_draft)
        } else {
            UiText.ResourceValue(R.string.dialog_confirm_delete)
        }
        val saveText = if (composeType != ComposeType.COMPOSE) {
            UiText.ResourceValue(R.string.dialog_confirm_save_draft)
        } else {
            UiText.ResourceValue(R.string.dialog_confirm_save)
        }
        return listOf(
            ActionViewData(deleteText, {
                // With no saved snapshot there is nothing to discard in storage, and delete only
                // leaves. A COMPOSE draft is released for edition by key instead of deleted.
                if (originalDraft != null) {
                    if (composeType != ComposeType.COMPOSE) {
                        deleteDraft(originalDraft)
                    } else {
                        releaseDraft(originalDraft.mailPkId)
                    }
                }
                if (leaveAfterAction) {
                    leaveScreen()
                }
            }, ActionStyle.Delete),
            ActionViewData(saveText, {
                // Saving from this dialog also asks for server sync, unlike the per-keystroke
                // saves.
                saveDraft(updatedDraft, serverSync = true)
                if (leaveAfterAction) {
                    leaveScreen()
                }
            })
        )
    }

    fun onConfirmDialog() {
        // The action is not cleared after it runs, so confirming twice runs it twice.
        pendingConfirmAction?.invoke()
    }

    fun onDismissDialog() {
        // Runs the cancel callback once, then forgets both callbacks so a later dialog starts
        // clean.
        cancelAction?.invoke()

        pendingConfirmAction = null
        cancelAction = null
    }

    // --- Back navigation ---

    fun onBackPressed(): List<ActionViewData>? {
        val saved = savedDraft
        val draft = currentDraft
        val composeType = this.creationType
        var actions: List<ActionViewData>? = null
        if (isInputActive) {
            // isSameMail is given the snapshot, which may be null, and attachments are compared as
            // whole lists. Adding and then removing the same file therefore counts as unchanged.
            if (draft.isSameMail(saved) && initialAttachments == draftAttachments) {
                if (saved != null) {
                    if (composeType != ComposeType.COMPOSE) {
                        deleteDraft(saved)
                    } else {
                        releaseDraft(saved.mailPkId)
                    }
                }
            } else {
                actions = buildDraftActions(this.creationType, savedDraft, currentDraft, false)
            }
        }
        return actions
    }

    private fun leaveScreen() {
        // Clearing both flags stops saveDraftIfChanged from saving again and makes onBackPressed
        // return null while the screen closes.
        hasUnsavedChanges = false
        isInputActive = false
        viewModelScope.launch {
            eventChannel.send(UiEvent.LeaveScreen)
        }
    }

    // --- Close / discard ---

    fun onCloseDraft() {
        // The check runs when actionQueue fires the callback, so it sees the draft as it is then,
        // after any last focus-driven recipient parsing. A changed draft opens the save-or-discard
        // sheet; an unchanged one is deleted or released, and then the screen is left.
        actionQueue.setPendingCallback {
            val saved = savedDraft
            val draft = currentDraft
            val composeType = creationType
            if (!(draft.isSameMail(saved) && initialAttachments == draftAttachments)) {
                cancelAction = { clearDialog() }
                pendingConfirmAction = null
                showSaveOrDiscardDialog(creationType, saved, draft)
            } else {
                if (saved != null) {
                    if (composeType != ComposeType.COMPOSE) {
                        deleteDraft(saved)
                    } else {
                        releaseDraft(saved.mailPkId)
                    }
                }
                leaveScreen()
            }
        }
        clearFocus()
    }

    private fun deleteDraft(draft: Mail) {
        draftStore.deleteDraft(draft)
    }

    private fun releaseDraft(draftId: Long) {
        mailRepository.releaseDraftForEditionByKey(draftId)
    }

    // --- Focus management ---

    fun onFocusChanged(hasFocus: Boolean) {
        // Forwards focus to actionQueue.
        actionQueue.setActive(hasFocus)
    }

    fun updateFocusState(hasFocus: Boolean) {
        // Pushes the focus flag into actionQueue together with the screen state flow.
        actionQueue.updateScreenData(screenStateFlow, hasFocus)
    }

    fun onFocusLost(hasFocus: Boolean) {
        // Collapses cc and bcc back into the From line only when called with true and both cc and
        // bcc have neither chips nor typed text.
        if (hasFocus && isHeaderEmpty(screenStateFlow.value.headerViewData)) {
            collapseRecipientFields()
        }
    }

    /**
     * Looks only at cc and bcc, both chips and typed text; to and from are ignored.
     */
    private fun isHeaderEmpty(header: LantaTraHeaderViewData): Boolean {
        return header.ccRecipients.isEmpty()
                && header.ccTextFieldData.value.isEmpty()
                && header.bccRecipients.isEmpty()
                && header.bccTextFieldData.value.isEmpty()
    }

    /**
     * Cancels any pending suggestion lookup, reports the screen as unfocused to actionQueue, then
     * asks the UI to drop focus.
     */
    private fun clearFocus() {
        cancelAutoCompletion()
        viewModelScope.launch {
            eventChannel.send(UiEvent.ClearFocus)
        }
    }

    private fun cancelAutoCompletion() {
        autoCompletionJob?.cancel()
        autoCompletionJob = null
        updateFocusState(false)
    }

    fun onScreenResumed() {
        // Re-arms saving after returning from a screen that cleared the flag. isInputActive is not
        // restored here; that needs setEditable.
        hasUnsavedChanges = true
    }

    fun setEditable(editable: Boolean) {
        isInputActive = editable
    }

    // --- Cc / Bcc / From fields ---

    private fun collapseRecipientFields() {
        // The From line is reset to the selected sender's name alone, replacing the joined cc, bcc
        // and from text. It is empty when no sender is selected.
        screenStateFlow.update { current ->
            val header = current.headerViewData
            val fromText = header.fromSelectionViewData.selectedFrom?.name ?: ""
            current.copy(
                headerViewData = header.copy(
                    fromSelectionViewData = header.fromSelectionViewData.copy(text = UiText.StringValue(fromText)),
                    ccAndBccAreCollapsed = true
                )
            )
        }
    }

    private fun expandRecipientFields() {
        screenStateFlow.update { current ->
            val header = current.headerViewData
            val fromText = header.fromSelectionViewData.selectedFrom?.name ?: ""
            current.copy(
                headerViewData = header.copy(
                    fromSelectionViewData = header.fromSelectionViewData.copy(text = UiText.StringValue(fromText)),
                    ccAndBccAreCollapsed = false
                )
            )
        }
    }

    private fun openFromDropdown() {
        screenStateFlow.update { current ->
            current.copy(
                headerViewData = current.headerViewData.copy(
                    fromSelectionViewData = current.headerViewData.fromSelectionViewData.copy(menuIsShown = true)
                )
            )
        }
    }

    fun closeFromDropdown() {
        screenStateFlow.update { current ->
            current.copy(
                headerViewData = current.headerViewData.copy(
                    fromSelectionViewData = current.headerViewData.fromSelectionViewData.copy(menuIsShown = false)
                )
            )
        }
    }

    fun onFromFieldClick() {
        // The first click on a collapsed header expands it and turns collapseCcBcc off, so later
        // reloads show only the sender. A click on the expanded header opens the sender menu.
        if (screenStateFlow.value.headerViewData.ccAndBccAreCollapsed) {
            collapseCcBcc = false
            expandRecipientFields()
        } else {
            openFromDropdown()
        }
        clearFocus()
    }

    private fun updateFromAddresses(addresses: List<FromAddress>?) {
        // Each menu item reads "Name <email>". A null list empties the menu.
        screenStateFlow.update { current ->
            val items = addresses?.map { address ->
                FromSelectionItem(UiText.StringValue(address.displayName + " <" + address.email + ">"), address)
            } ?: emptyList()
            current.copy(
                headerViewData = current.headerViewData.copy(
                    fromSelectionViewData = current.headerViewData.fromSelectionViewData.copy(itemsInMenu = items.toImmutableList())
                )
            )
        }
    }

    // --- From address ---

    fun selectFromAddress(fromAddress: FromAddress) {
        // The menu always closes. The draft is stored only if the chosen sender differs from the
        // selected one, and the draft's sender list becomes this one address.
        val sender = fromAddress.toRecipient()
        var changed = false
        screenStateFlow.update { current ->
            changed = sender != current.headerViewData.fromSelectionViewData.selectedFrom
            current.copy(
                headerViewData = current.headerViewData.copy(
                    fromSelectionViewData = current.headerViewData.fromSelectionViewData.copy(menuIsShown = false)
                )
            )
        }
        if (changed) {
            currentDraft = currentDraft.copy(from = listOf(sender))
            saveDraft(currentDraft)
        }
    }

    // --- Control panel ---

    fun setRootExpanded(expanded: Boolean) {
        // Expanding the panel with empty cc and bcc also collapses them into the From line.
        if (expanded && isHeaderEmpty(screenStateFlow.value.headerViewData)) {
            collapseRecipientFields()
        }
        // Any expand or collapse returns the panel to ROOT with no back button; the format level
        // is available only while expanded.
        screenStateFlow.update { current ->
            current.copy(
                controlPanelViewData = current.controlPanelViewData.copy(
                    navLevel = NavLevel.ROOT,
                    backButtonIsShown = false,
                    formatLevelIsAvailable = expanded
                )
            )
        }
    }

    fun setNavLevel(navLevel: NavLevel) {
        screenStateFlow.update { current ->
            current.copy(
                controlPanelViewData = current.controlPanelViewData.copy(
                    navLevel = navLevel,
                    backButtonIsShown = navLevel != NavLevel.ROOT && navLevel != NavLevel.COLOR
                )
            )
        }
    }

    // --- Body / content ---

    fun setBodyContent(body: String) {
        // The editor always shows the new text, even when the draft is not stored.
        screenStateFlow.update { current -> current.copy(mailBodyValue = HtmlUtils.toEditorText(body)) }

        val draft = currentDraft
        // Compares the incoming text with the stored message. When they differ, the message is
        // stored as HTML and messageHeader as plain text.
        if (body != draft.message) {
            val bodyText = HtmlUtils.toPlainText(body)
            currentDraft = draft.copy(message = HtmlUtils.toHtml(body), messageHeader = bodyText)
            saveDraft(currentDraft)
        }
    }

    fun setSubject(subject: String) {
        screenStateFlow.update { current ->
            current.copy(
                headerViewData = current.headerViewData.copy(
                    subjectTextFieldData = current.headerViewData.subjectTextFieldData.copy(value = subject)
                )
            )
        }
        // Every subject change is stored, neither immediately nor with server sync.
        currentDraft = currentDraft.copy(subject = subject)
        saveDraft(currentDraft)
    }

    // --- Draft saving ---

    internal fun saveDraft(mail: Mail, serverSync: Boolean = false, immediately: Boolean = false): Job {
        // Launched on the injector's IO scope so a save survives the view model. The returned Job
        // lets sendMail wait for the store before sending.
        return injector.ioScope.launch {
            draftStore.storeDraft(mail, serverSync, immediately)
        }
    }

    fun saveDraftIfChanged() {
        // When the flag is set, the draft is stored immediately with server sync and a toast
        // confirms it. The flag is not reset here, so repeated calls save again.
        if (hasUnsavedChanges) {
            saveDraft(currentDraft, true, true)
            Toast.makeText(
                getSfrApplication(),
                getSfrApplication().resources.getString(R.string.notifications_save_draft),
                Toast.LENGTH_SHORT
            ).show()
            // From now on a discard releases instead of deleting, and the dialogs use the COMPOSE
            // labels.
            creationType = ComposeType.COMPOSE
        }
    }

    // --- Sending ---

    // _Appelé quand l'utilisateur clique sur "Envoyer"_
    fun onSendClicked() {
        // validateEmails turns typed text into recipients first. The draft is then stored even
        // when validation fails, so valid addresses are kept.
        clearFocus()
        val hasFormatError = validateEmails()
        saveDraft(currentDraft, immediately = true)
        if (hasFormatError) {
            showErrorMessage(UiText.ResourceValue(R.string.error_email_format))
            return
        }
        // Only missing recipients block sending; an empty body is allowed.
        if (isDraftEmpty()) {
            showErrorMessage(UiText.ResourceValue(R.string.error_email_no_recipient))
            return
        }
        // The subject is read from the screen state, not from currentDraft.
        val subject: CharSequence = screenState.value.headerViewData.subjectTextFieldData.value
        val send: () -> Unit = {
            sendMail(currentDraft) { clearDialog(); mailRepository.setSyncEnabled(true) }
        }
        if (subject.isEmpty()) {
            showSendWithoutSubjectDialog(send)
        } else {
            send()
        }
    }

    // _Exécuté quand l'utilisateur a confirmé l'envoi.
    private fun sendMail(mail: Mail, onSuccess: () -> Unit) {
        // Records the send action with analytics before anything else.
        Analytics.getInstance().track(
            Event.a().u()
                .i(getSfrApplication().getString(R.string.mail_user_action_send_mail)).h()
        )
        hasUnsavedChanges = false
        isInputActive = false

        // Stops the draft observers so later emissions during sending do not reload the screen.
        draftFlowJob?.cancel()
        // NonCancellable on the injector scope keeps the save-then-send sequence going even if the
        // screen goes away. join ensures the stored draft is the one sent.
        injector.ioScope.launch(NonCancellable) {
            saveDraft(mail, immediately = true).join()
            draftStore.sendMail(mail, onSuccess)
        }
        // The UI is told right away, without waiting for the send to finish.
        viewModelScope.launch {
            eventChannel.send(UiEvent.SendMail)
        }
    }

    private fun isDraftEmpty(): Boolean {
        // True only when to, cc and bcc are all null or empty.
        val draft = currentDraft
        return draft.tos.isNullOrEmpty() && draft.ccs.isNullOrEmpty() && draft.bccs.isNullOrEmpty()
    }

    // Moves the text typed in the recipient fields into the recipient lists, flagging invalid addresses
    private fun validateEmails(): Boolean {
        // Works on one snapshot of the state read at the start and writes it back at the end, so
        // the three fields are checked independently.
        var screenData = screenStateFlow.value
        val header = screenData.headerViewData
        var draft = currentDraft
        var hasFormatError = false

        val toText = header.toTextFieldData.value
        if (toText.isNotEmpty()) {
            if (!EmailValidator.isValid(toText)) {
                screenData = screenData.copy(
                    headerViewData = screenData.headerViewData.copy(
                        toTextFieldData = screenData.headerViewData.toTextFieldData.copy(
                            errorMessage = UiText.ResourceValue(R.string.error_email_format),
                            errorIsShown = true
                        )
                    )
                )
                hasFormatError = true
            } else {
                screenData = screenData.copy(
                    headerViewData = screenData.headerViewData.copy(
                        toTextFieldData = screenData.headerViewData.toTextFieldData.copy(value = "")
                    )
                )
                // The new recipient list starts from the chips shown on screen, not from the
                // draft.
                val to = screenData.headerViewData.toRecipients.toMutableList()
                to.add(SimpleContact(null, toText))
                draft = draft.copy(tos = to)
            }
        }

        val ccText = header.ccTextFieldData.value
        if (ccText.isNotEmpty()) {
            if (EmailValidator.isValid(ccText)) {
                screenData = screenData.copy(
                    headerViewData = screenData.headerViewData.copy(
                        ccTextFieldData = screenData.headerViewData.ccTextFieldData.copy(value = "")
                    )
                )
                val cc = screenData.headerViewData.ccRecipients.toMutableList()
                cc.add(SimpleContact(null, ccText))
                draft = draft.copy(ccs = cc)
            } else {
                screenData = screenData.copy(
                    headerViewData = screenData.headerViewData.copy(
                        ccTextFieldData = screenData.headerViewData.ccTextFieldData.copy(
                            errorMessage = UiText.ResourceValue(R.string.error_email_format),
                            errorIsShown = true
                        )
                    )
                )
                hasFormatError = true
            }
        }

        val bccText = header.bccTextFieldData.value
        if (bccText.isNotEmpty()) {
            if (!EmailValidator.isValid(bccText)) {
                screenData = screenData.copy(
                    headerViewData = screenData.headerViewData.copy(
                        bccTextFieldData = screenData.headerViewData.bccTextFieldData.copy(
                            errorMessage = UiText.ResourceValue(R.string.error_email_format),
                            errorIsShown = true
                        )
                    )
                )
                hasFormatError = true
            } else {
                screenData = screenData.copy(
                    headerViewData = screenData.headerViewData.copy(
                        bccTextFieldData = screenData.headerViewData.bccTextFieldData.copy(value = "")
                    )
                )
                val bcc = screenData.headerViewData.bccRecipients.toMutableList()
                bcc.add(SimpleContact(null, bccText))
                draft = draft.copy(bccs = bcc)
            }
        }

        // Replaces the state with the snapshot built above, ignoring any change made to the flow
        // in between.
        screenStateFlow.update { screenData }
        currentDraft = draft
        return hasFormatError
    }

    // --- Recipients ---

    fun onRecipientSelected(item: AutoCompletionMenuItemData, recipientType: RecipientType) {
        // A contact adds the chosen address, and a group expands through the cached device
        // contacts. Any other Searchable is ignored.
        when (val source = item.sortableContact) {
            is Contact -> addRecipientFromContact(source, item.email, recipientType)
            is ContactGroup -> addRecipientsFromGroup(source, knownContacts, recipientType)
        }
    }

    fun onRecipientDone(recipientType: RecipientType) {
        // Passing null makes the helper work on the field's current text, without separator
        // parsing, and refreshes suggestions.
        refreshRecipientsInternal(recipientType, null, false, true)
    }

    fun onRecipientTextChanged(recipientType: RecipientType, recipients: String) {
        refreshRecipientsInternal(recipientType, recipients, true, true)
    }

    fun setRecipientFocus(recipientType: RecipientType, hasFocus: Boolean) {
        // On focus, the suggestion menu is re-targeted only when it served another type. It then
        // starts empty and collapsed, and a new lookup runs.
        if (hasFocus) {
            var changed = false
            screenStateFlow.update { current ->
                val menu = current.headerViewData.autoCompletionMenuData
                // With no menu yet, menu?.copy yields null but changed is still true, so the
                // lookup runs and showRecipientOptions creates the menu.
                if (menu?.recipientType != recipientType) {
                    changed = true
                    current.copy(
                        headerViewData = current.headerViewData.copy(
                            autoCompletionMenuData = menu?.copy(
                                recipientType = recipientType,
                                isExpanded = false,
                                items = persistentListOf()
                            )
                        )
                    )
                } else {
                    changed = false
                    current
                }
            }
            if (changed) {
                getAutoCompletionContacts(recipientType)
            }
        } else {
            // On blur, leftover text is parsed without separators and no suggestions are fetched.
            refreshRecipientsInternal(recipientType, null, false, false)
        }
        // Focusing To with empty cc and bcc collapses them into the From line.
        if (recipientType == RecipientType.TO && hasFocus && isHeaderEmpty(screenStateFlow.value.headerViewData)) {
            collapseRecipientFields()
        }
    }

    /**
     * Inside one update, the helper reads the field's chips and text. It reports each recipient it
     * extracts through the callback, which appends a name-less contact and marks a change, and the
     * helper builds the new state. Suggestions are then refreshed if asked, and the list is stored
     * only when something was extracted.
     */
    private fun refreshRecipientsInternal(
        recipientType: RecipientType,
        recipients: String?,
        parseSeparators: Boolean,
        showSuggestions: Boolean
    ) {
        var changed = false
        // Captured from the last attempt of the update lambda and used after it returns.
        var recipientList: MutableList<SimpleContact> = ArrayList()
        screenStateFlow.update { current ->
            val header = current.headerViewData
            recipientList = recipientHelper.getRecipientsForType(header, recipientType).toMutableList()
            val textField = recipientHelper.getTextFieldDataForType(header, recipientType)
            val newTextField = recipientHelper.updateTextFieldData(
                textField,
                recipients ?: textField.value,
                parseSeparators,
                { recipient ->
                    changed = true
                    recipientList.add(SimpleContact(null, recipient))
                },
                true
            )
            recipientHelper.updateRecipients(current, recipientType, newTextField, recipientList)
        }
        if (showSuggestions) {
            getAutoCompletionContacts(recipientType)
        }
        if (changed) {
            setRecipients(recipientType, recipientList)
        }
    }

    /**
     * An address already present is skipped, so selecting it twice does nothing. The field is
     * cleared either way, and the list is stored only if it grew.
     */
    private fun addRecipientFromContact(contact: Contact, selectedEmail: String, recipientType: RecipientType) {
        var recipients: MutableList<SimpleContact> = ArrayList()
        var changed = false
        screenStateFlow.update { current ->
            val currentRecipients = recipientHelper.getRecipientsForType(current.headerViewData, recipientType)
            recipients = currentRecipients.toMutableList()
            val recipient = toSimpleContact(contact, selectedEmail)
            if (recipients.none { it.email == recipient.email }) {
                recipients.add(recipient)
            }
            changed = recipients != currentRecipients
            // The state update only clears the field; the new list reaches currentDraft through
            // setRecipients.
            withRecipients(current, recipients, recipientType)
        }
        if (changed) {
            setRecipients(recipientType, recipients)
        }
    }

    /**
     * Each member with any address contributes its preferred address, or its first address when
     * the preferred one is empty; members without addresses are skipped. Example: existing a@x,
     * group with a@x and b@y, so only b@y is added and the list is stored.
     */
    private fun addRecipientsFromGroup(
        group: ContactGroup,
        contacts: List<Contact>,
        recipientType: RecipientType
    ) {
        val members = getContactsInGroup(group, contacts)
        val groupRecipients = ArrayList<SimpleContact>()
        for (member in members) {
            val recipient = if (member.hasAnyEmail()) {
                var email = member.getPreferredEmail()
                if (email.isEmpty()) {
                    email = member.getEmailAddresses().first()
                }
                toSimpleContact(member, email)
            } else {
                null
            }
            if (recipient != null) {
                groupRecipients.add(recipient)
            }
        }

        var recipients: MutableList<SimpleContact> = ArrayList()
        var changed = false
        screenStateFlow.update { current ->
            val currentRecipients = recipientHelper.getRecipientsForType(current.headerViewData, recipientType)
            recipients = currentRecipients.toMutableList()
            for (recipient in groupRecipients) {
                // Duplicates are filtered by address against the existing list and earlier group
                // members alike.
                if (recipients.none { it.email == recipient.email }) {
                    recipients.add(recipient)
                }
            }
            changed = recipients != currentRecipients
            withRecipients(current, recipients, recipientType)
        }
        if (changed) {
            setRecipients(recipientType, recipients)
        }
    }

    // Clears the input field of the given recipient type
    private fun withRecipients(
        viewData: LantaTraScreenData,
        recipients: List<SimpleContact>,
        recipientType: RecipientType
    ): LantaTraScreenData {
        val header = viewData.headerViewData
        // Also hides any format error on that field, so picking a suggestion clears an earlier
        // validateEmails error.
        return when (recipientType) {
            RecipientType.TO -> viewData.copy(
                headerViewData = header.copy(toTextFieldData = header.toTextFieldData.copy(value = "", errorIsShown = false))
            )
            RecipientType.CC -> viewData.copy(
                headerViewData = header.copy(ccTextFieldData = header.ccTextFieldData.copy(value = "", errorIsShown = false))
            )
            RecipientType.BCC -> viewData.copy(
                headerViewData = header.copy(bccTextFieldData = header.bccTextFieldData.copy(value = "", errorIsShown = false))
            )
        }
    }

    /**
     * Replaces only the list of the given type and stores the draft immediately.
     */
    private fun setRecipients(recipientType: RecipientType, contacts: List<SimpleContact>) {
        val draft = when (recipientType) {
            RecipientType.TO -> currentDraft.copy(tos = contacts)
            RecipientType.CC -> currentDraft.copy(ccs = contacts)
            RecipientType.BCC -> currentDraft.copy(bccs = contacts)
        }
        currentDraft = draft
        saveDraft(draft, immediately = true)
    }

    private fun removeRecipient(contact: SimpleContact, recipientType: RecipientType) {
        // The list comes from the screen's chips. Removal uses equality and is stored only if the
        // contact was found.
        val header = screenStateFlow.value.headerViewData
        val recipients = recipientHelper.getRecipientsForType(header, recipientType).toMutableList()
        if (recipients.remove(contact)) {
            setRecipients(recipientType, recipients)
        }
    }

    fun removeLastRecipient(recipientType: RecipientType) {
        val header = screenStateFlow.value.headerViewData
        val currentRecipients = recipientHelper.getRecipientsForType(header, recipientType)
        val recipients = currentRecipients.toMutableList()
        // On an empty list nothing is removed and nothing is stored.
        recipients.removeLastOrNull()
        if (recipients != currentRecipients) {
            setRecipients(recipientType, recipients)
        }
    }

    /**
     * The title is the name when there is one, with the address as the message; otherwise the
     * address is the title with no message. Delete always comes first, and each action hides the
     * dialog before running.
     */
    fun onRecipientClick(recipient: SimpleContact, recipientType: RecipientType) {
        cancelAction = { clearDialog() }
        pendingConfirmAction = null
        val name = recipient.name
        val title: UiText.StringValue
        val message: UiText.StringValue?
        if (name != null) {
            title = UiText.StringValue(name)
            message = UiText.StringValue(recipient.email ?: "")
        } else {
            title = UiText.StringValue(recipient.email ?: "")
            message = null
        }
        val actions = mutableListOf(
            ActionViewData(UiText.ResourceValue(R.string.btn_delete), {
                clearDialog()
                removeRecipient(recipient, recipientType)
            })
        )
        // Known contacts, remote or device, can be opened. A recipient with no source can become a
        // new contact or be added to an existing one. Other sources get only delete.
        when (recipient.source) {
            ContactSource.REMOTE, ContactSource.DEVICE -> {
                actions.add(ActionViewData(UiText.ResourceValue(R.string.dialog_confirm_display_contact), {
                    clearDialog()
                    displayContact(recipient)
                }))
            }
            ContactSource.NONE -> {
                actions.add(ActionViewData(UiText.ResourceValue(R.string.dialog_confirm_new_contact), {
                    clearDialog()
                    createNewContact(recipient)
                }))
                actions.add(ActionViewData(UiText.ResourceValue(R.string.dialog_confirm_add_to_contact), {
                    clearDialog()
                    addEmailToContact(recipient)
                }))
            }
            else -> Unit
        }
        screenStateFlow.update { current -> current.copy(uiState = ScreenState.ShowingActions(title, message, actions)) }
    }

    fun openContactPicker(recipientType: RecipientType) {
        // Runs through actionQueue after focus is cleared. It stops editing and saving, then sends
        // the picker request with this draft's key.
        actionQueue.setPendingCallback {
            setEditable(false)
            hasUnsavedChanges = false
            viewModelScope.launch {
                eventChannel.send(UiEvent.NavigateToContactPicker(currentDraft.mailPkId, recipientType))
            }
        }
        clearFocus()
    }

    private fun createNewContact(recipient: SimpleContact) {
        // Saving and input are switched off before leaving for contact screens, so no save prompt
        // or automatic save follows. onScreenResumed restores only hasUnsavedChanges.
        hasUnsavedChanges = false
        isInputActive = false
        viewModelScope.launch {
            eventChannel.send(UiEvent.NavigateToCreateContact(recipient))
        }
    }

    private fun displayContact(recipient: SimpleContact) {
        hasUnsavedChanges = false
        isInputActive = false
        val contactId = recipient.contactId
        // Without a contact id, a generic error is shown instead; the flags stay cleared.
        if (contactId != null) {
            viewModelScope.launch {
                eventChannel.send(UiEvent.NavigateToContactDetails(contactId, recipient.source))
            }
        } else {
            showErrorMessage(UiText.ResourceValue(R.string.dialog_error_generic_msg))
        }
    }

    private fun addEmailToContact(recipient: SimpleContact) {
        hasUnsavedChanges = false
        isInputActive = false
        viewModelScope.launch {
            eventChannel.send(UiEvent.NavigateToAddEmailToContact(recipient))
        }
    }

    // --- Auto completion ---

    private fun getAutoCompletionContacts(recipientType: RecipientType) {
        // Each call cancels the previous lookup. The query is read before the 300 ms delay, so it
        // is the text at the time of the call.
        autoCompletionJob?.cancel()
        autoCompletionJob = viewModelScope.launch {
            val query = recipientHelper.getTextFieldDataForType(screenStateFlow.value.headerViewData, recipientType).value
            delay(300)

            // Splits on whitespace, lowercases, drops empty pieces and removes duplicates.
            // Example: "Ann  Lee ann" gives {"ann", "lee"}.
            val queryParts = query
                .split(Regex("\\s"))
                .map { it.lowercase(Locale.ROOT).trim() }
                .filter { it.isNotEmpty() }
                .toSet()

            val matches = withContext(Dispatchers.IO) {
                contactRepository.getAutoCompletionContacts(queryParts.toList())
            }

            // A result is kept only if every query part occurs in its name or address. An empty
            // query gives an empty set, so every result passes.
            showRecipientOptions(matches, recipientType) { item ->
                queryParts.all { part ->
                    item.displayName.lowercase(Locale.ROOT).contains(part) ||
                            item.email.lowercase(Locale.ROOT).contains(part)
                }
            }
        }
    }

    /**
     * Each contact gives one item per non-blank address among its four address fields. Items are
     * keyed by address, so the first contact with a given address wins, and a group is keyed by
     * its display name with an empty address.
     */
    private fun showRecipientOptions(
        contacts: List<Searchable>,
        recipientType: RecipientType,
        filter: (AutoCompletionMenuItemData) -> Boolean
    ) {
        val seen = LinkedHashMap<String, AutoCompletionMenuItemData>()
        for (contact in contacts) {
            if (contact is Contact) {
                val name = contact.getDisplayName()
                val emails = listOf(contact.email1, contact.email2, contact.workEmail1, contact.workEmail2)
                for (email in emails) {
                    if (email != null && !email.isBlank() && seen[email] == null) {
                        val item = AutoCompletionMenuItemData(name, email, contact)
                        // The filter is checked before insertion, so an address rejected for one
                        // contact can still be added from a later one.
                        if (filter(item)) {
                            seen[email] = item
                        }
                    }
                }
                continue
            }
            if (contact is ContactGroup) {
                val name = contact.displayName
                if (name != null && !name.isBlank() && seen[name] == null) {
                    val item = AutoCompletionMenuItemData(name, "", contact)
                    if (filter(item)) {
                        seen[name] = item
                    }
                }
            }
        }
        val suggestions = seen.values.toMutableList()
        // Sorted by lowercase display name. The menu is expanded only when at least one suggestion
        // remains.
        if (suggestions.size > 1) {
            suggestions.sortWith(compareBy { it.displayName.lowercase(Locale.ROOT) })
        }
        screenStateFlow.update { currentScreenState ->
            currentScreenState.copy(
                headerViewData = currentScreenState.headerViewData.copy(
                    autoCompletionMenuData = AutoCompletionMenuData(
                        recipientType,
                        suggestions.isNotEmpty(),
                        suggestions.toImmutableList()
                    )
                )
            )
        }
    }

    // --- Attachments ---

    internal suspend fun attachUris(draft: Mail, uris: List<Uri>, handledUris: MutableList<String> = ArrayList()) {
        if (uris.isEmpty()) {
            return
        }
        viewModelScope.launch {
            for (uri in uris) {
                val key = uri.toString()
                // handledUris is shared across calls, so a URI already in it is skipped.
                if (key !in handledUris) {
                    handledUris.add(key)
                    val message: UiText? = when (addAttachment(draft.mailPkId, uri).await()) {
                        // A successful addition stores the draft passed in. Every other status
                        // maps to a message, and each message replaces the previous snackbar.
                        AttachmentStatus.DOWNLOADED -> {
                            saveDraft(draft)
                            null
                        }
                        AttachmentStatus.ATTACHMENT_OVERSIZED_TOTAL -> UiText.LazyValue(OversizedTotalMessage)
                        AttachmentStatus.ATTACHMENT_OVERSIZED_SINGLE -> UiText.LazyValue(OversizedSingleMessage)
                        AttachmentStatus.ADDITION_FORBIDDEN -> UiText.ResourceValue(R.string.error_attachment_forbidden_addition)
                        else -> UiText.ResourceValue(R.string.error_attachment_invalid_addition)
                    }
                    if (message != null) showErrorMessage(message)
                }
            }
            scrollToLastItem()
        }.join()
    }

    /**
     * Uses currentDraft as it is at the moment of the call.
     */
    suspend fun attachUris(uris: List<Uri>, handledUris: MutableList<String>) {
        attachUris(currentDraft, uris, handledUris)
    }

    private fun addAttachment(draftPkId: Long, uri: Uri): Deferred<AttachmentStatus> {
        // Wraps the repository call in viewModelScope.async so attachUris can await each status.
        return viewModelScope.async { attachmentRepository.addAttachmentToDraftAsync(draftPkId, uri) }
    }

    /**
     * Chips are rebuilt from the new list. A chip with an existing id keeps its preview,
     * clickability, progress and error icon, so these screen-only fields survive a new emission.
     */
    private suspend fun updateDraftAttachments(attachments: List<Attachment>) {
        val currentChips = screenStateFlow.value.headerViewData.attachmentData.attachments
        val chips = ArrayList<MailAttachmentChipViewData>()
        var totalSize = 0L
        for (attachment in attachments) {
            var chip = MailAttachmentChipViewData(attachment)
            val existing = currentChips.firstOrNull { it.id == chip.id }
            if (existing != null) {
                chip = chip.copy(
                    filePreview = existing.filePreview,
                    clickable = existing.clickable,
                    dlProgress = existing.dlProgress,
                    showErrorIcon = existing.showErrorIcon
                )
            }
            chips.add(chip)
            totalSize += attachment.getAttachmentSize()
        }
        // Evaluated with a context when shown. Example: two attachments totalling 1.5 MB render as
        // the count, a comma, then the short formatted size.
        val summary = UiText.LazyValue { context ->
            "${attachments.size}, ${Formatter.formatShortFileSize(context, totalSize)}"
        }
        screenStateFlow.update { current ->
            current.copy(
                headerViewData = current.headerViewData.copy(
                    attachmentData = current.headerViewData.attachmentData.copy(
                        detailsText = summary,
                        showDetails = true,
                        attachments = chips
                    )
                )
            )
        }
        // The baseline is updated before draftAttachments so change detection sees both lists from
        // the same emission.
        updateInitialAttachments(attachments)
        draftAttachments = attachments
        attachmentUpdateJob?.cancel()
        attachmentUpdateJob = viewModelScope.launch(Dispatchers.IO) {
            // Downloads each attachment in turn, without external storage, to build its preview.
            // The id check skips a chip whose position now holds another attachment.
            attachments.forEachIndexed { index, attachment ->
                val file = downloadAttachmentFile(attachment.getAttachmentId(), false).await()
                val thumbnail = loadAttachmentThumbnail(file)
                if (thumbnail != null) {
                    val chipId = chips[index].id
                    updateAttachmentAt(index) { if (it.id == chipId) it.copy(filePreview = thumbnail) else it }
                }
            }
        }
    }

    private fun updateAttachmentAt(index: Int, update: (MailAttachmentChipViewData) -> MailAttachmentChipViewData) {
        screenStateFlow.update { current ->
            val attachments = current.headerViewData.attachmentData.attachments.toMutableList()
            // An index past the end leaves the state as it is.
            val chip = attachments.getOrNull(index) ?: return@update current
            attachments[index] = update(chip)
            current.copy(
                headerViewData = current.headerViewData.copy(
                    attachmentData = current.headerViewData.attachmentData.copy(attachments = attachments)
                )
            )
        }
    }

    private fun loadAttachmentThumbnail(file: LocalAttachmentFile): ImageBitmap? {
        val path = file.path
        return if (path != null) {
            // The thumbnail is 200 dp converted to pixels through densityDpi over the default 160.
            // Example: 480 dpi gives 200 × 3 = 600 px.
            val size = (200 * (getSfrApplication().resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
            decodeSampledBitmap(path, size).asImageBitmap()
        } else {
            null
        }
    }

    fun openAttachmentById(attachmentId: Long) {
        // An unknown id shows a generic error. With the permission the file is saved to external
        // storage; otherwise the permission is requested and nothing else happens.
        val attachment = draftAttachments.firstOrNull { it.getAttachmentId() == attachmentId }

        if (attachment == null) {
            showErrorMessage(UiText.ResourceValue(R.string.dialog_error_generic_msg))
        } else if (hasExternalStoragePermission) {
            downloadAttachmentToStorage(attachment)
        } else {
            requestExternalStoragePermission()
        }
    }

    fun openAttachmentMenu(attachmentId: Long) {
        // Focus is cleared before the sheet opens, so no keyboard or suggestions stay over it.
        val attachment = draftAttachments.firstOrNull { it.getAttachmentId() == attachmentId }

        if (attachment == null) {
            showErrorMessage(UiText.ResourceValue(R.string.dialog_error_generic_msg))
        } else {
            clearFocus()
            showAttachmentOptions(attachment)
        }
    }

    private fun showAttachmentOptions(attachment: Attachment) {
        pendingConfirmAction = null
        cancelAction = { clearDialog() }
        // Preview downloads and opens the file; Delete removes the attachment.
        val actions = listOf(
            ActionViewData(UiText.ResourceValue(R.string.mail_attachment_btn_preview), { handleAttachmentClick(attachment) }),
            ActionViewData(
                UiText.ResourceValue(R.string.btn_delete),
                { deleteAttachment(attachment.getAttachmentId()) },
                ActionStyle.Delete
            )
        )
        screenStateFlow.update { current ->
            current.copy(uiState = ScreenState.ShowingActions(title = attachment.getDisplayLabel(), actionViewDataList = actions))
        }
    }

    private fun handleAttachmentClick(attachment: Attachment) {
        // With the permission it tracks the action, downloads and opens the file; without it, it
        // requests the permission. Either way it marks a pending attachment action and hides the
        // sheet.
        if (hasExternalStoragePermission) {
            Analytics.getInstance().track(
                Event.a().u()
                    .i(getSfrApplication().getString(R.string.mail_user_action_download_attachment)).h()
            )
            downloadAttachmentWithPermission(attachment)
        } else {
            requestExternalStoragePermission()
        }

        attachmentPermissionPending = true
        clearDialog()
    }

    private fun deleteAttachment(attachmentId: Long) {
        // The chip disappears when the attachment observer emits the new list.
        attachmentRepository.removeAttachment(attachmentId)
        clearDialog()
    }

    private fun releaseAttachment(attachmentId: Long) {
        viewModelScope.launch { attachmentRepository.removeAttachmentFromDraft(attachmentId) }
    }

    private fun downloadAttachmentWithPermission(attachment: Attachment) {
        downloadAttachment(attachment, false) { file ->
            openAttachment(file)
        }
    }

    private fun downloadAttachmentToStorage(attachment: Attachment) {
        downloadAttachment(attachment, true)
    }

    private fun downloadAttachment(
        attachment: Attachment,
        shouldSaveToExternalStorage: Boolean,
        onComplete: ((LocalAttachmentFile) -> Unit)? = null
    ) {
        // The download starts before downloadJob is replaced. Cancelling downloadJob stops only
        // the wait and the callback, not the download itself.
        viewModelScope.launch {
            val result = downloadAttachmentFile(attachment.getAttachmentId(), shouldSaveToExternalStorage)
            downloadJob?.cancel()
            downloadJob = launch {
                val file = result.await()
                onComplete?.invoke(file)
            }
        }
    }

    private fun downloadAttachmentFile(id: Long, shouldSaveToExternalStorage: Boolean): Deferred<LocalAttachmentFile> {
        return attachmentRepository.downloadAttachment(id, shouldSaveToExternalStorage)
    }

    private fun openAttachment(localAttachmentFile: LocalAttachmentFile) {
        viewModelScope.launch {
            eventChannel.send(UiEvent.OpenAttachment(localAttachmentFile))
        }
    }

    private fun requestExternalStoragePermission() {
        viewModelScope.launch {
            eventChannel.send(UiEvent.RequestExternalStoragePermission)
        }
    }

    /**
     * Applies the current value at once, then follows the flow. Each call starts another collector
     * and none is cancelled here.
     */
    fun observeExternalStoragePermission(granted: Boolean, externalStoragePermissionFlow: Flow<Boolean>) {
        hasExternalStoragePermission = granted
        viewModelScope.launch {
            externalStoragePermissionFlow.collect { grantedStatus ->
                hasExternalStoragePermission = grantedStatus
            }
        }
    }

    private fun scrollToLastItem() {
        viewModelScope.launch {
            // Waits 500 ms before asking the UI to scroll to the newest item.
            delay(500)
            eventChannel.send(UiEvent.ScrollToLastItem)
        }
    }

    // --- Arguments initialization ---

    fun initializeWith(arguments: LantaTraArguments, resources: Resources) {
        // Only the first call does anything, so a recreated screen does not reload arguments into
        // a surviving view model.
        if (argumentsHandled) {
            return
        }
        argumentsHandled = true
        val saved = savedDraft
        creationType = arguments.creationType
        // An existing snapshot wins, then a COMPOSE key from the arguments; otherwise a new draft
        // is built. Any dialog left from before is hidden.
        if (saved != null) {
            setDraftFlowCollectingByKey(saved.mailPkId)
        } else if (arguments.creationType == ComposeType.COMPOSE) {
            setDraftFlowCollectingByKey(arguments.mailKey)
        } else {
            loadArgumentsDraft(arguments, resources)
        }
        screenStateFlow.update { current -> current.copy(uiState = ScreenState.Hidden) }
    }

    /**
     * One-shot requests to the UI, each delivered once through eventChannel.
     */
    sealed interface UiEvent {
        object ClearFocus : UiEvent

        object ScrollToLastItem : UiEvent

        object RequestExternalStoragePermission : UiEvent

        object Cancel : UiEvent

        data class OpenAttachment(val localAttachmentFile: LocalAttachmentFile) : UiEvent

        data class NavigateToContactPicker(val draftId: Long, val recipientType: RecipientType) : UiEvent

        data class NavigateToContactDetails(val contactId: Long, val contactSource: ContactSource) : UiEvent

        data class NavigateToCreateContact(val recipient: SimpleContact) : UiEvent

        data class NavigateToAddEmailToContact(val recipient: SimpleContact) : UiEvent

        object LeaveScreen : UiEvent

        object SendMail : UiEvent
    }
}
