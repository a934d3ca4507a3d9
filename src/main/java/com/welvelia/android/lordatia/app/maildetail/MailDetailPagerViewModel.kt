/*
 * Drives a swipeable mail detail pager. Mail pages live in a state flow as a map keyed by absolute
 * page index, and one-shot UI events go out through a buffered channel. On start it loads the
 * folder list, follows a repository setting into mailReady, and puts the opening mail on the
 * current page before binding it. Swiping fills in missing neighbour pages one at a time and binds
 * the shown page, which makes it the current mail, observes it for updates and marks it seen once.
 * Flag, unread, delete and unsubscribe actions are queued for that current mail id, and dialogs
 * are ScreenState values in the same state flow.
 */
package com.welvelia.android.lordatia.app.maildetail

import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import analytics.Analytics
import app.mail.UiText
import app.mail.getMailCreationTitleRes
import app.mail.getUserActionTitleRes
import app.mail.injection.MailInjector
import app.maildetail.compose.MailDetailPagerScreenData
import app.ui.custom.ActionStyle
import app.ui.custom.ActionViewData
import app.ui.custom.ScreenState
import com.dalrera.android.services.common.api.data.Event
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.LordaTiaApplication
import org.slf4j.LoggerFactory
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mail.model.Action
import mail.model.ComposeType
import mail.model.ContactSource
import mail.model.Folder
import mail.model.LocalAttachmentFile
import mail.model.Mail
import mail.model.MailFilter
import mail.model.MailOperation
import mail.model.SearchField
import mail.model.SimpleContact

/**
 * The injector is only read inside the lazy repository delegates below, and params stay fixed for
 * the view model's lifetime, so search and folder choices never change while the pager is open.
 */
class MailDetailPagerViewModel(
    private val application: LordaTiaApplication,
    injector: MailInjector,
    private val params: Params
) : AndroidViewModel(application) {

    //<editor-fold desc="[static]">
    data class Params(
        val mailPkId: Long?,
        val folderFunctionalName: String?,
        val filterType: MailFilter,
        val searchType: SearchField,
        val searchKeyword: String?
    )

    companion object {
        /**
         * A single logger is shared by every instance through the companion object.
         */
        private val logger = LoggerFactory.getLogger(MailDetailPagerViewModel::class.java)
    }
    //</editor-fold>

    //<editor-fold desc="[internal]">
    private val mailActions by lazy { injector.actionQueue }
    /**
     * The repositories are resolved from the injector on first use rather than at construction.
     */
    private val attachmentRepository by lazy { injector.attachmentRepository }
    private val mailRepository by lazy { injector.mailRepository }
    /**
     * The internal repositories are reachable from code in the same module that receives this view
     * model, such as contactClickContinuation.
     */
    internal val contactRepository by lazy { injector.contactRepository }
    internal val folderRepository by lazy { injector.folderListRepository }
    internal val accountRepository by lazy { injector.accountRepository }

    /**
     * This is the mail the pager currently shows. It is null until a page is bound, and while it
     * is null the unread, flag and unsubscribe actions do nothing.
     */
    private var currentMailId: Long? = null
    /** Whether the currentMail is bound */
    private var mailBound = false
    /**
     * This holds the latest value of accountRepository.newsletterFilter(), and it is passed to
     * Mail.getDisplayFolder when picking the folder label for a page.
     */
    internal var mailReady = false
    internal var hasStoragePermission = false
    /** Whether the user has requested for downloading */
    internal var downloadRequested = false
    /**
     * Despite its name, this holds folders. It is either the single folder named in params or
     * every folder the repository emits, and it is searched when a page needs its folder label.
     */
    internal var mails = listOf<mail.model.Folder>()
    /**
     * This is the wrapper job for the observation of the bound mail. It is replaced on every
     * rebind so that only one bound mail is observed at a time.
     */
    private var loadMailJob: Job? = null
    /**
     * Only the most recent attachment wait is kept here. Starting a new download cancels this job,
     * so an earlier request still waiting never reaches its callback.
     */
    private var downloadJob: Job? = null

    /**
     * Mutable state stays internal so that only this module writes it. The screen reads the
     * read-only uiState.
     */
    internal val uiStateFlow = MutableStateFlow(MailDetailPagerScreenData())
    val uiState = uiStateFlow.asStateFlow()

    /**
     * With receiveAsFlow, each event goes to a single collector and is consumed once. The buffer
     * lets senders continue without waiting for the screen until the buffer fills.
     */
    internal val eventChannel = Channel<MailDetailEvent>(Channel.BUFFERED)
    val eventFlow = eventChannel.receiveAsFlow()

    init {
        viewModelScope.launch {
            // With a folder named in params, that one folder is fetched once, and a failure is
            // shown as an error dialog carrying the exception message. Without one, the whole
            // folder list is observed and replaced on every emission.
            if (params.folderFunctionalName != null) {
                launch {
                    try {
                        mails = listOfNotNull(folderRepository.getFolderAsync(params.folderFunctionalName).await())
                    } catch (error: Exception) {
                        showDialog(
                            UiText.StringValue(error.message.orEmpty())
                        )
                    }
                }
            } else {
                launch {
                    folderRepository.observeFolders().collect { folders ->
                        mails = folders
                    }
                }
            }

            launch {
                // This keeps mailReady in step with the repository value for as long as the view
                // model lives.
                accountRepository.newsletterFilter().asFlow().collect { displayFolder ->
                    mailReady = displayFolder
                }
            }

            launch {
                // Shows the mail the screen was opened with as the first page
                val mailPkId = params.mailPkId ?: return@launch
                // Without a key, or with no mail stored for it, nothing is placed and the pager
                // stays empty.
                val mail = mailRepository.getMailByKeyAsync(mailPkId).await() ?: return@launch
                val page = MailDetailUiModel.fromMail(mail, getDisplayCurrentFolderName(mail), true)
                val openingPage = uiStateFlow.updateAndGet {
                    // The opening mail goes at the page the pager opens on (raw and absolute
                    // indexes agree while pagerStartRange is 0), so the pager shows it first.
                    it.copy(uiMails = mapOf(it.currentPage to page).toImmutableMap())
                }.currentPage
                // Binding with markAsSeen true marks the opening mail as seen on its first
                // observed update.
                bindMailByIndex(openingPage, true)
                // the pager reported its first page before this mail was known: its neighbours load now
                onPageChanged(openingPage)
            }
        }
    }

    /*
     * Data loading
     */

    private fun downloadAttachment(
        attachmentId: Long,
        forceDownload: Boolean,
        onAttachmentDownloaded: ((LocalAttachmentFile) -> Unit)?
    ) {
        // The repository call runs before the earlier wait is cancelled. Only the coroutine
        // awaiting the result is replaced, not the request itself.
        viewModelScope.launch {
            val deferredAttachment = attachmentRepository.downloadAttachment(attachmentId, forceDownload)
            downloadJob?.cancel()
            downloadJob = launch {
                val localAttachmentFile = deferredAttachment.await()
                // A null callback, as used for forced saves, makes the download run without
                // notifying anyone.
                onAttachmentDownloaded?.invoke(localAttachmentFile)
            }
        }
    }

    private suspend fun findParamFolder(): Folder? {
        // The repository is queried again on every call. A null folder name gives null without a
        // lookup.
        return params.folderFunctionalName?.let { folderRepository.getFolderAsync(it).await() }
    }

    /**
     * The label is chosen in this order: the label of the params folder, then the label of the
     * folder in mails whose functional name matches the mail's display folder, then an empty text.
     */
    private suspend fun getDisplayCurrentFolderName(mail: Mail): UiText {
        val defaultFolderName =
            findParamFolder()?.labelSpec
                ?: mails.find { folder ->
                    folder.functionalName == mail.getDisplayFolder(mailReady)
                }?.labelSpec
                ?: UiText.empty()
        return defaultFolderName
    }
    //</editor-fold>

    //<editor-fold desc="Helpers">
    fun toAbsoluteIndex(rawIndex: Int): Int {
        // Pager positions are raw indexes, while uiMails keys are absolute. For example, with
        // pagerStartRange -3, raw index 2 maps to key -1.
        return rawIndex + uiState.value.pagerStartRange
    }

    internal fun loadMail(
        index: Int,
        mailPkId: Long,
        markAsSeen: Boolean = false
    ): Job {
        // The collection is launched directly in viewModelScope and never ends on its own. Callers
        // must cancel the returned job, or it runs until the view model is cleared.
        return viewModelScope.launch {
            mailRepository.observeMailById(mailPkId)
                .collect { mail ->
                    mail ?: return@collect
                    // The mail is marked seen at most once per binding. It must be the current
                    // mail, and mailBound must still be false, which setCurrentMailId resets on
                    // each new binding.
                    if (markAsSeen && !mailBound && currentMailId == mail.mailPkId) {
                        mailBound = true
                        markMailAsSeen(mail.mailPkId)
                    }
                    // Each emission rebuilds the page and overwrites the entry at the same index,
                    // so later changes to the stored mail show up on that page.
                    val page = MailDetailUiModel.fromMail(mail, getDisplayCurrentFolderName(mail), false)
                    uiStateFlow.update { state ->
                        state.copy(
                            uiMails = state.uiMails.toMutableMap().apply { put(index, page) }.toImmutableMap()
                        )
                    }
                }
        }
    }

    internal fun buildContactActionsOf(
        contact: SimpleContact,
        onClickOnWriteMail: (SimpleContact) -> Unit,
        onClickOnDisplayContact: (SimpleContact) -> Unit,
        onClickOnNewContact: (SimpleContact) -> Unit,
        onClickOnAddToContact: (SimpleContact) -> Unit
    ): List<ActionViewData> {
        // Write email always comes first. Every action closes the dialog before calling its
        // callback.
        return buildList<ActionViewData> {
                add(
                    ActionViewData(
                        title = UiText.ResourceValue(R.string.dialog_confirm_write_email),
                        onClick = {
                            clearDialog()
                            onClickOnWriteMail(contact)
                        }
                    )
                )
                // For REMOTE or DEVICE contacts a display action is added. For NONE, the choices
                // are to create a new contact or to add to an existing one.
                when (contact.source) {
                    ContactSource.REMOTE,
                    ContactSource.DEVICE -> {
                        add(
                            ActionViewData(
                                title = UiText.ResourceValue(R.string.dialog_confirm_display_contact),
                                onClick = {
                                    clearDialog()
                                    if (contact.contactId != null) {
                                        // Without a contactId the display action only closes the
                                        // dialog.
                                        onClickOnDisplayContact(contact)
                                    }
                                }
                            )
                        )
                    }
                    ContactSource.NONE -> {
                        add(
                            ActionViewData(
                                title = UiText.ResourceValue(R.string.dialog_confirm_new_contact),
                                onClick = {
                                    clearDialog()
                                    onClickOnNewContact(contact)
                                }
                            )
                        )
                        add(
                            ActionViewData(
                                title = UiText.ResourceValue(R.string.dialog_confirm_add_to_contact),
                                onClick = {
                                    clearDialog()
                                    onClickOnAddToContact(contact)
                                }
                            )
                        )
                    }
                }
            }
    }
    //</editor-fold>

    //<editor-fold desc="Actions">
    fun bindMailByIndex(rawIndex: Int, markAsSeen: Boolean = false) {
        val absoluteIndex = toAbsoluteIndex(rawIndex)
        viewModelScope.launch {
            // A page not yet in uiMails is ignored, so binding has to wait until that index has
            // been filled.
            val page = uiState.value.uiMails[absoluteIndex] ?: return@launch
            // Swiping back to the already bound mail keeps its observation running instead of
            // restarting it.
            if (currentMailId != page.mailPkId) {
                setCurrentMailId(page.mailPkId)
                loadMailJob?.cancel()
                // loadMail runs in viewModelScope and not as a child of this job, so cancelling
                // loadMailJob alone would not stop it. Cancelling the join triggers the finally
                // block, which cancels the observation.
                loadMailJob = launch {
                    // Ties the mail observation to this job so that cancelling it stops the loading
                    val job = loadMail(absoluteIndex, page.mailPkId, markAsSeen)
                    try {
                        job.join()
                    } finally {
                        job.cancel()
                    }
                }
                // This repository check runs only when the bound mail changes.
                mailRepository.checkMailContentByKey(page.mailPkId)
            }
        }
    }

    fun onPageChanged(rawIndex: Int) {
        val absoluteIndex = toAbsoluteIndex(rawIndex)
        viewModelScope.launch {
            // currentPage stores the raw index, while the returned map is a snapshot taken before
            // this call adds any neighbour. The duplicate checks below compare against that
            // snapshot.
            val mailsByIndex = uiStateFlow.updateAndGet { it.copy(currentPage = rawIndex) }.uiMails
            val currentMail = mailsByIndex[absoluteIndex]?.originalMail ?: return@launch
            val previousIndex = absoluteIndex - 1
            val nextIndex = absoluteIndex + 1
            // The previous mail is only looked for while pagerStartRange is still 0. Once it is
            // set, the start of the list counts as found.
            val shouldLoadPrevious =
                !mailsByIndex.containsKey(previousIndex) && uiState.value.pagerStartRange == 0

            // Loads the next mail when it is not known yet
            if (!mailsByIndex.containsKey(nextIndex) && uiState.value.pagerEndRange == Int.MAX_VALUE - 1) {
                val folder = findParamFolder()
                val nextMail = withContext(Dispatchers.IO) {
                    // By folder when there is no search text and a folder is given, else by search
                    if (params.searchKeyword == null && folder != null) {
                        // The next page is filled with the repository's first mail before the
                        // current one, within the params folder and filter.
                        mailRepository.getFirstMailBeforeMailInFolder(currentMail, folder, params.filterType)
                    } else {
                        // A null keyword is searched as an empty string, for example when no
                        // folder was found by name.
                        mailRepository.getFirstMailBeforeMailInSearch(currentMail, params.filterType, params.searchKeyword ?: "", params.searchType)
                    }
                }
                if (nextMail == null) {
                    // With no next mail, the current index becomes the pager end. For example, at
                    // absolute index 4 the end range becomes 4.
                    uiStateFlow.update { it.copy(pagerEndRange = absoluteIndex) }
                } else {
                    // If the fetched mail already sits on another page, the screen is left rather
                    // than showing it twice.
                    if (mailsByIndex.values.map { it.mailPkId }.contains(nextMail.mailPkId)) {
                        leaveScreen()
                        return@launch
                    }
                    val page = MailDetailUiModel.fromMail(nextMail, getDisplayCurrentFolderName(nextMail), true)
                    uiStateFlow.update { state ->
                        state.copy(
                            uiMails = state.uiMails.toMutableMap().apply { put(nextIndex, page) }.toImmutableMap()
                        )
                    }
                    // This observation is not stored, so it runs until the view model is cleared.
                    // The containsKey check means it starts once per index.
                    loadMail(nextIndex, nextMail.mailPkId)
                }
            }

            if (!shouldLoadPrevious) {
                return@launch
            }

            // Loads the previous mail when it is not known yet
            val folder = findParamFolder()
            val previousMail = withContext(Dispatchers.IO) {
                if (params.searchKeyword == null && folder != null) {
                    // Previous pages use the first mail after the current one, the mirror of the
                    // lookup used for next pages.
                    mailRepository.getFirstMailAfterMailInFolder(currentMail, folder, params.filterType)
                } else {
                    mailRepository.getFirstMailAfterMailInSearch(currentMail, params.filterType, params.searchKeyword ?: "", params.searchType)
                }
            }
            if (previousMail == null) {
                // With no previous mail, the current absolute index becomes pagerStartRange, so
                // raw 0 maps to it. For example, at key -2 the range becomes -2, and
                // ScrollToItem(0) moves the pager to that first page.
                uiStateFlow.update { it.copy(pagerStartRange = absoluteIndex) }
                launch(Dispatchers.Main) {
                    eventChannel.send(MailDetailEvent.ScrollToItem(0))
                }
                return@launch
            }
            if (mailsByIndex.values.map { it.mailPkId }.contains(previousMail.mailPkId)) {
                leaveScreen()
                return@launch
            }
            // The previous page goes at a key one lower, which can be negative until
            // pagerStartRange is set.
            val page = MailDetailUiModel.fromMail(previousMail, getDisplayCurrentFolderName(previousMail), true)
            uiStateFlow.update { state ->
                state.copy(
                    uiMails = state.uiMails.toMutableMap().apply { put(previousIndex, page) }.toImmutableMap()
                )
            }
            loadMail(previousIndex, previousMail.mailPkId)
        }
    }

    fun onComposeMailClicked(context: Context, mail: Mail, type: ComposeType) {
        // Only the four compose types are handled. Any other type does nothing.
        when (type) {
            ComposeType.REPLY,
            ComposeType.REPLY_ALL,
            ComposeType.FORWARD,
            ComposeType.COMPOSE -> {
                // Analytics is sent only when the type has a title resource, using the viewer as
                // the source value.
                getMailCreationTitleRes(type)?.let {
                    Analytics.getInstance().track(
                        Event
                            .newBuilder()
                            .typeAction()
                            .key(context.getString(it))
                            .value(context.getString(R.string.mail_user_action_value_from_viewer))
                            .build()
                    )
                }
                if (mail.hasBody()) {
                    goToComposeMail(mail.mailPkId, type)
                } else {
                    // A mail without a body first asks for confirmation, and continuing still
                    // opens the composer.
                    showDraftMissingContentDialog(mail.mailPkId, type)
                }
            }
            else -> Unit
        }
    }

    fun markCurrentMailAsUnread() {
        currentMailId?.let {
            // The action goes through performMailAction, so it is tracked and queued. Since the
            // operation is read from the built action, leaving the screen depends on its type
            // there.
            performMailAction(Action.markUnread(it, true))
        }
    }

    fun setCurrentMailFlagged(flagged: Boolean) {
        currentMailId?.let {
            performMailAction(if (flagged) Action.favorite(it) else Action.unfavorite(it))
        }
    }

    fun clearDialog() {
        // Hiding the dialog replaces whatever ScreenState is shown, including error dialogs.
        uiStateFlow.update {
            it.copy(uiState = ScreenState.Hidden)
        }
    }

    fun closeMenu() {
        uiStateFlow.value = uiStateFlow.value.copy(isMenuOpened = false)
    }

    fun openMenu() {
        uiStateFlow.value = uiStateFlow.value.copy(isMenuOpened = true)
    }

    fun onClickOnUnsubscribe() {
        uiStateFlow.value = uiStateFlow.value.copy(isUnsubscribeDialogVisible = true)
    }

    fun dismissUnsubscribeDialog() {
        uiStateFlow.value = uiStateFlow.value.copy(isUnsubscribeDialogVisible = false)
    }

    // Confirmed from the unsubscribe dialog: queues the unsubscribe of the current mail.
    fun performCurrentMailAction() {
        dismissUnsubscribeDialog()
        currentMailId?.let { performMailAction(Action.unsubscribe(it)) }
    }

    fun showContactActions(
        contact: SimpleContact,
        onClickOnWriteMail: (SimpleContact) -> Unit,
        onClickOnDisplayContact: (SimpleContact) -> Unit,
        onClickOnNewContact: (SimpleContact) -> Unit,
        onClickOnAddToContact: (SimpleContact) -> Unit
    ) {
        viewModelScope.launch {
            // This runs in viewModelScope, so it is cancelled when the view model is cleared. The
            // view model is passed so the continuation can use its members.
            contactClickContinuation(contact, this@MailDetailPagerViewModel, onClickOnWriteMail, onClickOnDisplayContact, onClickOnNewContact, onClickOnAddToContact)
        }
    }

    fun onSaveAttachmentClicked(attachmentId: Long) {
        if (hasStoragePermission) {
            // With permission, the attachment is fetched with forceDownload and no callback.
            downloadMailAttachment(attachmentId)
        } else {
            requestExternalStoragePermission()
        }
        // The flag is set in both branches, so a pending request is recorded even while the
        // permission prompt is shown.
        downloadRequested = true
    }

    fun onOpenAttachmentClicked(attachmentId: Long) {
        Analytics.getInstance().track(
            Event
                .newBuilder()
                .typeAction()
                .key(application.getString(R.string.mail_user_action_download_attachment))
                .build()
        )
        // This is not forced, so the repository may reuse an existing file. The callback is not
        // suspending, so sending the open event needs its own coroutine.
        downloadAttachment(attachmentId, false) { localAttachmentFile ->
            viewModelScope.launch {
                eventChannel.send(MailDetailEvent.OpenAttachmentEvent(localAttachmentFile))
            }
        }
    }

    fun initExternalStoragePermission(
        hasPermission: Boolean,
        externalStoragePermissionFlow: Flow<Boolean>
    ) {
        // The initial value is used until the flow emits, and after that every emission replaces
        // it; a refusal while a download is pending exits the download (StoragePermissionCollector).
        hasStoragePermission = hasPermission
        viewModelScope.launch {
            // Each call starts another observation of the given flow.
            StoragePermissionObserver(externalStoragePermissionFlow, this@MailDetailPagerViewModel).observe()
        }
    }

    private fun setCurrentMailId(currentMailId: Long?) {
        // Resetting mailBound here lets the newly bound mail be marked seen once by loadMail.
        mailBound = false
        this.currentMailId = currentMailId
    }

    private fun showDialog(message: UiText) {
        // Any dialog or action sheet already shown is replaced by this error state.
        uiStateFlow.value = uiStateFlow.value.copy(
            uiState = ScreenState.Error(message)
        )
    }

    private fun downloadMailAttachment(attachmentId: Long) {
        downloadAttachment(attachmentId, true, null)
    }

    private fun requestExternalStoragePermission() {
        viewModelScope.launch {
            eventChannel.send(MailDetailEvent.RequestStoragePermissionEvent)
        }
    }

    fun confirmDelete(mailPkId: Long) {
        // Both buttons close the dialog. The delete button also queues the delete, and
        // performMailAction then leaves the screen for DELETE.
        uiStateFlow.update {
            it.copy(
                uiState = ScreenState.ShowingActions(
                    title = UiText.LazyValue { context ->
                        context.getString(R.string.dialog_delete_title_all)
                    },
                    actionViewDataList = listOf(
                        ActionViewData(
                            title = UiText.ResourceValue(R.string.btn_delete_definitely),
                            onClick = {
                                performMailAction(Action.delete(mailPkId))
                                clearDialog()
                            },
                            type = ActionStyle.Delete
                        ),
                        ActionViewData(
                            title = UiText.ResourceValue(R.string.btn_cancel),
                            onClick = ::clearDialog,
                            type = ActionStyle.Delete
                        )
                    )
                )
            )
        }
    }

    private fun leaveScreen() {
        viewModelScope.launch {
            // Leaving is signalled to the screen as an event; the view model does not close
            // anything itself.
            eventChannel.send(MailDetailEvent.LeaveScreenEvent)
        }
    }

    private fun goToComposeMail(mailPkId: Long, type: ComposeType) {
        viewModelScope.launch {
            eventChannel.send(MailDetailEvent.ComposeMail(mailPkId, type))
        }
    }

    private fun showDraftMissingContentDialog(mailPkId: Long, type: ComposeType) {
        // The Continue button sends the compose event before hiding the dialog, and the Cancel
        // button only hides it.
        uiStateFlow.update {
            it.copy(
                uiState = ScreenState.ShowingActions(
                    title = UiText.ResourceValue(R.string.error_draft_missing_content),
                    actionViewDataList = buildList {
                        add(
                            ActionViewData(
                                title = UiText.ResourceValue(R.string.btn_continue),
                                onClick = {
                                    goToComposeMail(mailPkId, type)
                                    clearDialog()
                                }
                            )
                        )
                        add(
                            ActionViewData(
                                title = UiText.ResourceValue(R.string.btn_cancel),
                                onClick = ::clearDialog
                            )
                        )
                    }
                )
            )
        }
    }

    private fun markMailAsSeen(mailPkId: Long) {
        viewModelScope.launch {
            // The flush is delegated to the action queue for this one mail id.
            mailActions.flushMail(mailPkId)
        }
    }

    fun performMailAction(action: Action) {
        getUserActionTitleRes(action)?.let {
            Analytics.getInstance().track(
                Event
                    .newBuilder()
                    .typeAction()
                    .key(application.getString(it))
                    .value(application.getString(R.string.mail_user_action_value_from_viewer))
                    .build()
            )
        }
        // The action is queued before the screen is left, so leaving does not depend on the action
        // finishing.
        mailActions.enqueueAction(action)

        when (action.type) {
            MailOperation.DELETE,
            MailOperation.SIGNAL_AS,
            MailOperation.MOVE,
            MailOperation.UNSUBSCRIBE -> {
                // These operations take the mail out of the current view, so the pager asks to
                // close. Flag and read changes keep it open.
                leaveScreen()
            }
            else -> Unit
        }
    }
    //</editor-fold>

    //<editor-fold desc="[implementation]">
    sealed interface MailDetailEvent {
        /**
         * This carries a raw pager index and is sent with 0 once the first mail of the list is
         * known.
         */
        data class ScrollToItem(
            val rawIndex: Int
        ) : MailDetailEvent
        /**
         * This event is sent when a non-forced download completes and hands the local file to the
         * screen to open.
         */
        data class OpenAttachmentEvent(
            val localAttachmentFile: LocalAttachmentFile
        ) : MailDetailEvent
        /**
         * This event carries the mail key and compose type for the composer, whether sent directly
         * or after the missing-content dialog.
         */
        data class ComposeMail(
            val mailPkId: Long,
            val type: ComposeType
        ) : MailDetailEvent
        object ExitEvent : MailDetailEvent
        /**
         * This event is sent when saving an attachment without storage permission.
         */
        object RequestStoragePermissionEvent : MailDetailEvent
        /**
         * This event is sent by leaveScreen after removing actions, or when a neighbour mail is
         * already shown on another page.
         */
        object LeaveScreenEvent : MailDetailEvent
    }
    //</editor-fold>
}
