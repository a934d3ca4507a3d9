/*
 * Turns a MailDetailUiModel into MailDetailViewData held in a StateFlow, and keeps the attachment
 * chips in that state in step with repository streams. On construction it resets the show-images
 * flag for junk mail, fills the header and web view from the parameters, and starts collecting the
 * live attachment list. Each new attachment list rebuilds the chips and restarts one
 * download-state collector per attachment, and these collectors patch single chips through
 * updateAttachment. User actions change the same state through update or getAndUpdate, so each
 * change is an atomic read-modify-write of the whole view data; the favorite toggle also sends a
 * one-off event on a buffered channel.
 */
package app.maildetail.compose

import android.text.format.Formatter
import android.util.Base64
import android.util.DisplayMetrics
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.attachment.ui.MailAttachmentChipViewData
import app.mail.decodeSampledBitmap
import app.mail.UiText
import app.mail.injection.MailInjector
import app.mail.removeNoscript
import app.mail.repository.AccountRepository
import app.mail.repository.AttachmentRepository
import app.mail.repository.MailRepository
import app.ui.custom.ScreenState
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.LordaTiaApplication
import com.welvelia.android.lordatia.app.maildetail.MailDetailUiModel
import java.util.regex.Pattern
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import mail.model.ActionKind
import mail.model.Attachment
import mail.model.AttachmentStatus
import mail.model.AttachmentType
import mail.model.ListState
import mail.model.LocalAttachmentFile
import mail.model.SimpleContact
import mail.model.getAvatarColor
import mail.model.getInitials

class MailDetailViewModel(
    application: LordaTiaApplication,
    private val injector: MailInjector,
    params: Parameters
) : AndroidViewModel(application) {

    /**
     * Repositories are fetched from the injector on first use, not at construction.
     */
    private val settings: AccountRepository by lazy {
        injector.accountRepository
    }

    private val attachmentStore: AttachmentRepository by lazy {
        injector.attachmentRepository
    }

    private val mailDetailActions: MailRepository by lazy {
        injector.mailRepository
    }

    data class Parameters(
        val mailDetail: MailDetailUiModel
    )

    /**
     * Last list received by observeAttachments, with null stored as an empty list.
     */
    private var attachments: List<Attachment> = emptyList()
    /**
     * Single source of the screen state; every mutation copies the whole immutable view data.
     */
    private val stateFlow = MutableStateFlow(MailDetailViewData())

    val state = stateFlow.asStateFlow()

    //region Event - notifying to the view

    sealed interface MailDetailEvent {
        data class OnClickOnFavoriteEvent(val isFavorite: Boolean) : MailDetailEvent
    }

    /**
     * With receiveAsFlow each event reaches only one collector and is consumed once; send suspends
     * only when the buffer is full.
     */
    private val eventChannel: Channel<MailDetailEvent> = Channel(Channel.BUFFERED)
    val events = eventChannel.receiveAsFlow()

    //endregion

    private val mailApplication: LordaTiaApplication
        get() =
            getApplication<LordaTiaApplication>()

    private var mailDetail: MailDetailUiModel? = params.mailDetail
    /**
     * Starts as a no-op; it is invoked with the new details text after each non-empty attachment
     * list.
     */
    private var attachmentCallback: (text: UiText) -> Unit = { _ -> }
    /**
     * Parent job of the per-attachment download collectors; it is cancelled and replaced on each
     * new attachment list.
     */
    private var attachmentJob: Job? = null

    /**
     * Runs after the property initializers declared above it, so mailDetail is already set when
     * markOpenedAsRead reads it.
     */
    init {
        markOpenedAsRead()
        updateMailDetail(params.mailDetail)
        viewModelScope.launch {
            // Collection runs in viewModelScope, so it stops when the view model is cleared; each
            // emission re-runs observeAttachments in full.
            attachmentStore.liveAttachments(params.mailDetail.mailPkId).asFlow().collect(::observeAttachments)
        }
    }

    /**
     * The 200 target is in density-independent units: at 160 dpi it stays 200 px, and at 480 dpi
     * it becomes 200 * 3 = 600 px. Returns null when the file has no path.
     */
    private fun createThumbnail(localAttachmentFile: LocalAttachmentFile): ImageBitmap? {
        val size = 200
        return localAttachmentFile.path?.let {
            decodeSampledBitmap(
                it,
                (size * (mailApplication.resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())).toInt()
            )
                .asImageBitmap()
        }
    }

    /**
     * Exact string match on the original folder; any other value counts as not junk.
     */
    private fun isJunkFolder(mailDetail: MailDetailUiModel): Boolean =
        mailDetail.originalFolder == "SF_JUNK"

    private suspend fun observeAttachments(attachments: List<Attachment>?) {
        this.attachments = attachments ?: emptyList()

        // A null or empty list clears the chips but leaves the previous detailsText in the state
        // unchanged.
        if (attachments.isNullOrEmpty()) {
            stateFlow.update { viewData ->
                viewData.copy(
                    headerData = viewData.headerData.copy(
                        attachmentData = viewData.headerData.attachmentData
                            .copy(
                                attachments = emptyList()
                            )
                    )
                )
            }
        } else {
            // Summed as a side effect inside map, so it is complete only after map returns.
            var totalSize = 0L
            val attachmentViewDatas = attachments.map { attachment ->
                val viewData = MailAttachmentChipViewData(attachment)
                // Matching by id against the current state keeps preview, error icon, progress and
                // clickability, so a chip partway through a download does not reset when the list
                // is re-emitted.
                val currentAttachment =
                    stateFlow.value.headerData.attachmentData.attachments.firstOrNull { it.id == viewData.id }
                // keep the previous state if the attachment was already shown
                totalSize += attachment.getAttachmentSize()
                if (currentAttachment != null) viewData.copy(
                    filePreview = currentAttachment.filePreview,
                    showErrorIcon = currentAttachment.showErrorIcon,
                    dlProgress = currentAttachment.dlProgress,
                    clickable = currentAttachment.clickable
                ) else viewData
            }
            // Resolved later with a Context: the plural form is chosen by the attachment count,
            // and the size text comes from Formatter. For example, 3 attachments totalling
            // 2,500,000 bytes give the count "3" and a formatted size string.
            val detailsText = UiText.LazyValue { context ->
                context.resources.getQuantityString(
                    R.plurals.mail_header_attachments,
                    attachments.size,
                    attachments.size.toString(),
                    Formatter.formatFileSize(context, totalSize)
                )
            }

            // Details text and chips are written in one update, so the view never sees a count
            // that does not match the list.
            stateFlow.update { viewData ->
                viewData.copy(
                    headerData = viewData.headerData.copy(
                        attachmentData = viewData.headerData.attachmentData.copy(
                            detailsText = detailsText,
                            attachments = attachmentViewDatas
                        )
                    )
                )
            }

            attachmentCallback(detailsText)
        }
        // One child coroutine per attachment on the IO dispatcher, so a slow download-state stream
        // never holds up the others. Each call to this method replaces the previous set of collectors.
        attachmentJob?.cancel()
        attachmentJob = viewModelScope.launch(Dispatchers.IO) {
            // A null list starts no collectors, but the previous ones were still cancelled above.
            attachments?.forEach {
                launch {
                    // An attachment without a download-state stream gets no collector, and its
                    // chip keeps whatever state it had.
                    it.getDownloadState()?.asFlow()?.collect { localAttachmentFile ->
                        val bitmapDrawable: ImageBitmap? = when (localAttachmentFile?.status) {
                            AttachmentStatus.DOWNLOADED -> {
                                if (it.getFileType() == AttachmentType.IMAGE)
                                    try {
                                        // Decoding switches to Main; any exception leaves the
                                        // preview null, but the chip is still marked as downloaded
                                        // below.
                                        withContext(Dispatchers.Main) { createThumbnail(localAttachmentFile) }
                                    } catch (th: Exception) {
                                        null
                                    } else null
                            }
                            // Every failure status looks the same on the chip: error icon, no
                            // progress, still clickable.
                            AttachmentStatus.DOWNLOAD_ERROR, AttachmentStatus.DOWNLOAD_FAILED, AttachmentStatus.WRITE_ERROR, AttachmentStatus.INSUFFICIENT_SPACE, AttachmentStatus.STORAGE_UNAVAILABLE, AttachmentStatus.INVALID_DATA -> {
                                updateAttachment(it.getAttachmentId()) { mailAttachmentChipViewData ->
                                    mailAttachmentChipViewData.copy(
                                        showErrorIcon = true,
                                        dlProgress = null,
                                        clickable = true
                                    )
                                }
                                return@collect
                            }
                            AttachmentStatus.ABSENT, AttachmentStatus.UNRESOLVED -> {
                                updateAttachment(it.getAttachmentId()) { mailAttachmentChipViewData ->
                                    mailAttachmentChipViewData.copy(
                                        showErrorIcon = false,
                                        dlProgress = null,
                                        clickable = true
                                    )
                                }
                                return@collect
                            }
                            AttachmentStatus.DOWNLOADING -> {
                                // The stored progress is the reported value divided by 100, so 45
                                // becomes 0.45. The chip is not clickable while this status lasts.
                                updateAttachment(it.getAttachmentId()) { mailAttachmentChipViewData ->
                                    mailAttachmentChipViewData.copy(
                                        showErrorIcon = false,
                                        dlProgress = localAttachmentFile.dlProgress / 100f,
                                        clickable = false
                                    )
                                }
                                return@collect
                            }
                            else -> return@collect
                        }
                        // Written inside the update lambda; if update retries the lambda because
                        // of a concurrent change, the value from the last run wins.
                        var needToRemoveProgress = false
                        // A chip that still shows progress is set to 100f, and a second pass
                        // removes that value when it was below 100f. A chip without progress only
                        // gets its preview and flags.
                        updateAttachment(it.getAttachmentId()) { mailAttachmentChipViewData ->
                            if (mailAttachmentChipViewData.dlProgress != null) {
                                needToRemoveProgress =
                                    mailAttachmentChipViewData.dlProgress < 100f
                                mailAttachmentChipViewData.copy(
                                    filePreview = bitmapDrawable,
                                    showErrorIcon = false,
                                    dlProgress = 100f,
                                    clickable = true
                                )
                            } else mailAttachmentChipViewData.copy(
                                filePreview = bitmapDrawable,
                                showErrorIcon = false,
                                clickable = true
                            )
                        }
                        // Launched in viewModelScope rather than attachmentJob, so the delayed
                        // clear still runs if a new list cancels the collectors. If the chip is
                        // gone by then, updateAttachment does nothing.
                        if (needToRemoveProgress) {
                            // hide the completed progress after a short delay
                            viewModelScope.launch(Dispatchers.Main) {
                                delay(500)
                                updateAttachment(it.getAttachmentId()) { mailAttachmentChipViewData ->
                                    mailAttachmentChipViewData.copy(
                                        dlProgress = null
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The only effect is for junk-folder mail: its per-mail show-images flag is stored as false.
     * Mail in other folders is untouched.
     */
    private fun markOpenedAsRead() {
        mailDetail?.takeIf(::isJunkFolder)?.let {
            // mail in the junk folder: reset its show images flag
            mailDetailActions.setShowImages(it.mailPkId, false)
        }
    }

    /**
     * Replaces one chip by id on a copy of the list. An unknown id, for example after the list has
     * been replaced, leaves the state as it is.
     */
    private fun updateAttachment(
        id: Long,
        transform: (MailAttachmentChipViewData) -> MailAttachmentChipViewData
    ) {
        stateFlow.update { viewData ->
            val currentAttachmentData = viewData.headerData.attachmentData
            val index = currentAttachmentData.attachments.indexOfFirst { it.id == id }

            if (index == -1) {
                return@update viewData
            }
            val items = currentAttachmentData.attachments.toMutableList()
            items[index] = transform(items[index])

            viewData.copy(
                headerData = viewData.headerData.copy(
                    attachmentData = currentAttachmentData.copy(
                        attachments = items.toList()
                    )
                )
            )
        }
    }

    /**
     * The parameter shadows the mailDetail property, and this method does not change that
     * property; it only rebuilds header and web view state.
     */
    fun updateMailDetail(
        mailDetail: MailDetailUiModel
    ) {
        // With no sender, an empty contact is used, so the sender name falls back to the no_sender
        // resource.
        val firstSender = mailDetail.from.firstOrNull() ?: SimpleContact("", "")
        // Allowing images for this mail always wins. Otherwise images are hidden when the account
        // setting is off or the mail is in junk. For example, showImages false, setting on and
        // junk folder gives hidden.
        val hideImages =
            !mailDetail.showImages && (!settings.showImages() || isJunkFolder(mailDetail))
        // The HTML body is built only when the refresh state is FULL; otherwise the web view gets
        // an empty string.
        val content = if (mailDetail.refreshState == ListState.FULL) {
            // Rewrites each img src that starts with the cid prefix to the proxy prefix and keeps
            // the rest of the captured value through $1.
            val unsecurePattern = Pattern
                .compile("<img src=\"" + injector.mailEndpointConfig.cidPrefix + "([^\"]*)\"")
            val messageWithoutScript =
                mailDetail.message?.removeNoscript() ?: ""
            // A viewport header is prepended, then the page is UTF-8 encoded and Base64-encoded
            // with DEFAULT flags, which wrap the output into lines.
            val html = "<header><meta name='viewport' content='width=device-width'></header>" + unsecurePattern
                .matcher(messageWithoutScript)
                .replaceAll("<img src=\"" + injector.mailEndpointConfig.proxyPrefix + "$1\"")
            Base64.encodeToString(html.toByteArray(), Base64.DEFAULT)
        } else null

        // The unsubscribe banner needs both the action to be available and the model to allow it.
        val canShowUnsubscribeHeader =
            mailDetail.availableActions.contains(ActionKind.UNSUBSCRIBE) && mailDetail.canShowUnsubscribeAction
        val fromContact = mailDetail.from.toImmutableList()
        val toContact = mailDetail.tos.toImmutableList()
        val ccContact = mailDetail.ccs.toImmutableList()
        val bccContact = mailDetail.bccs.toImmutableList()
        val date = mailDetail.date
        // Null when there are no recipients. Otherwise the text uses the first recipient and the
        // number of others: 4 recipients give the first name and 3.
        val recipientDetailString = mailDetail.getAllRecipients().takeIf { it.isNotEmpty() }?.let {
            UiText.PatternValue(
                UiText.ResourceValue(R.string.mail_header_to_contacts),
                it.first().nameOrEmail,
                it.size - 1
            )
        }

        stateFlow.update { viewData ->
            viewData.copy(
                mailDetailRefreshState = if (mailDetail.isLoading) {
                    ListState.REFRESHING
                } else {
                    mailDetail.refreshState ?: ListState.REFRESHING
                },
                headerData = viewData.headerData.copy(
                    hideImages = hideImages,
                    showUnsubscribeHeader = canShowUnsubscribeHeader,
                    contactData = viewData.headerData.contactData.copy(
                        isFavorite = mailDetail.isFavorite,
                        replyForwardState = mailDetail.replayForwardState,
                        senderName = firstSender.nameOrEmail.takeIf { it.isNotEmpty() }
                            ?.let { UiText.StringValue(it) }
                            ?: UiText.ResourceValue(R.string.no_sender),
                        pastilleData = viewData.headerData.contactData.pastilleData.copy(
                            color = firstSender.getAvatarColor().toLong(),
                            initials = firstSender.getInitials()
                        ),
                        detailText = recipientDetailString,
                        details = viewData.headerData.contactData.details.copy(
                            fromContacts = fromContact,
                            toContacts = toContact,
                            ccContacts = ccContact,
                            bccContacts = bccContact,
                            date = date ?: 0L
                        )
                    )
                ),
                webViewData = viewData.webViewData.copy(
                    content = content ?: "",
                    hideImages = hideImages
                )
            )
        }
    }

    /**
     * Hides the generic screen state; nothing else changes.
     */
    fun dismissError() {
        stateFlow.update { viewData ->
            viewData.copy(
                genericState = ScreenState.Hidden
            )
        }
    }

    /**
     * Does nothing when mailDetail is null. Otherwise it stores the hide-unsubscribe tag for this
     * mail and hides the banner locally, without waiting for the repository.
     */
    fun refreshMail() {
        val mailDetail = mailDetail ?: return
        mailDetailActions.setHideUnsubscribeNewsletterActionTag(mailDetail.mailPkId, mailDetail.originalFolder, true)
        stateFlow.update { viewData ->
            viewData.copy(
                headerData = viewData.headerData.copy(
                    showUnsubscribeHeader = false
                )
            )
        }
    }

    /**
     * getAndUpdate returns the state from before the toggle, so the event carries the old value: a
     * false flag becomes true in the state while the event sends isFavorite = false.
     */
    fun onClickOnFavoriteButton() {
        val firstViewData =
            stateFlow.getAndUpdate { viewData ->
                viewData.copy(
                    headerData = viewData.headerData.copy(
                        contactData = viewData.headerData.contactData.copy(
                            isFavorite = !viewData.headerData.contactData.isFavorite
                        )
                    )
                )
            }

        // Sent from a coroutine because send can suspend when the channel buffer is full.
        viewModelScope.launch {
            eventChannel.send(
                MailDetailEvent.OnClickOnFavoriteEvent(isFavorite = firstViewData.headerData.contactData.isFavorite)
            )
        }
    }

    /**
     * Stores the show-images choice for this mail, then clears both hideImages flags so the header
     * and web view agree.
     */
    fun onShowImagesClicked() {
        mailDetail?.mailPkId?.let {
            mailDetailActions.setShowImages(it, true)
        }
        stateFlow.update { viewData ->
            viewData.copy(
                headerData = viewData.headerData.copy(
                    hideImages = false
                ),
                webViewData = viewData.webViewData.copy(
                    hideImages = false
                )
            )
        }
    }

    companion object {
        private val LOG: org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger(MailDetailViewModel::class.java)
    }
}
