/*
 * Serializes outgoing mail work. Callers queue save-as-draft or send requests through run, and one
 * coroutine takes them off an unbounded channel, handling each to completion before the next. Both
 * paths load the local mail entity and pick a sender address. They then call the server in a fixed
 * order: free the composition space, start an edition (edit, forward or reply), remove and upload
 * attachments, and finally save or send. A step's error or failure usually reports a SendMailError
 * through the caller's callback and throws to skip the remaining steps, and the outer try of each
 * path swallows that exception. On the send path the mail is also marked FAIL_SEND. On success,
 * Room transactions update folder counters, the mail's server id and state, and pending forward
 * records.
 */
package app.mail.outgoing

import android.content.Context
import androidx.annotation.WorkerThread
import androidx.room.withTransaction
import analytics.Analytics
import app.mail.convert.ApiErrorCode
import app.mail.convert.toAttachment
import mail.database.dao.AttachmentDao
import mail.database.dao.FolderDao
import mail.database.dao.MailDao
import mail.database.dao.MailErrorDao
import app.database.entity.MailEntity
import app.database.entity.PendingForward
import app.database.entity.ReplyEntity
import app.mail.injection.MailInjector
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import mail.model.DraftState
import mail.model.PendingAction
import mail.model.SendResultCode
import mail.model.SimpleContact
import lordatia.ws.mapping.toEmbeddedStatusModel
import app.mail.sync.MailSyncRequest
import app.mail.sync.MailSyncRunner
import app.mail.SoundPlayer
import app.mail.EmailValidator
import ws.support.WsResult
import com.dalrera.android.services.common.api.data.Event
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.database.MailDatabase
import com.welvelia.android.lordatia.model.SendMailError
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.StatusResponse
import com.welvelia.android.lordatia.ws.mails.AddAttachmentResponse
import com.welvelia.android.lordatia.ws.mails.DeleteAttachmentResponse
import com.welvelia.android.lordatia.ws.mails.MailResponse
import com.welvelia.android.lordatia.ws.mails.MailWsProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import app.database.entity.FolderEntity
import ws.support.WsResult.Error as WsError
import ws.support.WsResult.Failure as WsFailure
import ws.support.WsResult.Success as WsSuccess
import kotlinx.coroutines.coroutineScope
import mail.model.ListState

/**
 * Default implementation for [MailSyncRunner] interface
 *
 * This is design as follow :
 * - All operations are stored into a [Channel]
 * - This channel is iterated by a coroutine
 * - Each extracted request is processed before the next one
 *
 */
internal class OutgoingMailSequencerImpl(private val injector: MailInjector) : MailSyncRunner {

    /**
     * Resolved on first use. The init block launches on this scope, so the injector's ioScope is
     * read as soon as the class is constructed.
     */
    private val scope: CoroutineScope by lazy {
        injector.ioScope
    }
    private val context: Context by lazy {
        injector.applicationContext
    }
    /**
     * Every DAO below comes from this one database instance, so a withTransaction block that uses
     * several of them commits or rolls back their writes together.
     */
    internal val mailDatabase: MailDatabase by lazy {
        MailDatabase.get(context)
    }
    internal val folderDao: FolderDao by lazy {
        mailDatabase.folderDao()
    }
    internal val mailDao: MailDao by lazy {
        mailDatabase.mailDao()
    }
    internal val mailErrorDao: MailErrorDao by lazy {
        mailDatabase.mailErrorDao()
    }
    internal val attachmentDao: AttachmentDao by lazy {
        mailDatabase.attachmentDao()
    }
    internal val mailService: MailWsProvider by lazy {
        injector.mailsService
    }

    /**
     * UNLIMITED capacity means run never waits for buffer space, and requests pile up in arrival
     * order until the consumer reaches them. clearSendingNotification also reads this channel's
     * emptiness to decide whether the queue has drained.
     */
    private val channel: Channel<MailSyncRequest> = Channel(Channel.UNLIMITED)

    /**
     * A single consumer coroutine on Dispatchers.Default drains the channel. saveAsDraft and
     * sendMail are suspending calls awaited inside consumeEach, so one request finishes, network
     * calls included, before the next starts. Requests queued here therefore never run
     * concurrently.
     */
    init {
        // Generate first job that will manage all outgoing mails
        scope.launch(Dispatchers.Default) {

            // Sending requests only save the mail as a draft on the server, while Pending requests
            // run the full send. Both pass the request's callbacks through unchanged.
            channel.consumeEach { action ->

                when (action) {
                    is MailSyncRequest.Sending ->
                        saveAsDraft(
                            action.primaryKey,
                            action.errorCallback,
                            action.successCallback
                        )
                    is MailSyncRequest.Pending ->
                        sendMail(
                            action.primaryKey,
                            action.errorCallback,
                            action.successCallback
                        )
                }
            }
        }

    }

    /**
     * Retrieve the current user address from the from field
     *
     * @param fromList from field
     * @return email address
     */
    @WorkerThread
    private fun getSenderAddress(fromList: List<SimpleContact>?): String? {
        // Only the first contact counts. A list whose first contact has a valid email gives that
        // contact's quotedAddress. A null list, an empty list, a null email, or an address
        // EmailValidator rejects all give null.
        if (fromList?.isNotEmpty() == true) {
            // We keep the quoted address of the sender
            val firstItem = fromList[0]
            return if (firstItem.email?.let { EmailValidator.isValidEmail(it) } == true) {
                firstItem.quotedAddress
            } else {
                null
            }
        }
        return null // empty or missing from field
    }

    /**
     * Manage error when send the mail
     */
    internal suspend fun <T : BaseResponse> handleError(error: WsResult.Error<out T>, mailPrimaryKey: Long? = null, errorCallback: ((error: SendMailError) -> Unit)?) {

        // With a null key the mail state stays untouched. This is how the save-as-draft path
        // reports errors without marking the draft as failed.
        if (mailPrimaryKey != null) {
            updateMailState(mailPrimaryKey, DraftState.FAIL_SEND)
        }

        // The callback is invoked whether or not a key was given. The server response body is
        // converted to a SendMailError through toEmbeddedStatusModel.
        errorCallback?.invoke(error.value.toEmbeddedStatusModel())
    }

    /**
     * Manage failure when send the mail
     */
    internal suspend fun <T : BaseResponse> handleFailure(failure: WsResult.Failure<out T>, mailPrimaryKey: Long? = null, errorCallback: ((error: SendMailError) -> Unit)?) {
        // Mark the mail as failed
        if (mailPrimaryKey != null) {
            updateMailState(mailPrimaryKey, DraftState.FAIL_SEND)
        }
        // FileNotFoundException must be tested before IOException because it is a subclass and
        // would otherwise fall into the network branch. It is tracked as an analytics event and
        // then mapped to the ADD_ATTCHMENT_FILE_NOT_FOUND server status.
        val sendMailError = when (failure.cause) {
            is FileNotFoundException -> {
                val applicationContext = injector.applicationContext
                Analytics.getInstance().track(Event.a().
                    s(applicationContext.getString(R.string.auth_event_type))
                        .i(applicationContext.getString(R.string.other_event_send_mail_add_attachment_file_not_found))
                    .n(true)
                        .h())

                SendMailError.ServerStatusError(SendResultCode.ADD_ATTCHMENT_FILE_NOT_FOUND)
            }
            is IOException -> SendMailError.NetworkError
            else -> SendMailError.NetworkError
        }
        // Every other cause, IO-related or not, becomes NetworkError. The state update above runs
        // before this callback.
        errorCallback?.invoke(sendMailError)
    }

    /**
     * Set to true after each successful send response. It stays true while more requests are
     * queued and is reset once the sound has played, so a burst of sends produces one sound when a
     * send finishes with the queue empty.
     */
    internal var sendingNotified = false

    /**
     * Play the sending mail sound once no more mails are queued
     */
    internal fun clearSendingNotification() {
        // The sound plays only if a send succeeded since the last sound and nothing waits in the
        // channel. Error paths call this too, so they can release a sound owed by an earlier
        // success.
        if (channel.isEmpty && sendingNotified) {
            SoundPlayer.load(injector.applicationContext, R.raw.sending_mail)
            SoundPlayer.play()
            sendingNotified = false
        }
    }

    /**
     * Store a mail locally
     * @param draftPrimaryKey mail local primary key
     */
    @WorkerThread
    private suspend fun saveAsDraft(draftPrimaryKey: Long, errorCallback: ((error: SendMailError) -> Unit)?, successCallback: ((primaryKey: Long) -> Unit)?) {
        // Stop if the mail no longer exists
        val twipMail = mailDao.findMailByKey(draftPrimaryKey) ?: return

        // Switch to the worker dispatcher
        withContext(injector.appExecutors.diskScope) {
            // The mail is read before the dispatcher switch, and a deleted mail ends the request
            // with no callback at all. The sender address is taken from the stored from field and
            // may be null.
            saveAsDraftCoroutine(draftPrimaryKey, errorCallback, twipMail, getSenderAddress(twipMail.from), successCallback)
        }
    }

    /**
     * Send mail
     * @param mailPrimaryKey mail local primary key
     */
    @WorkerThread
    private suspend fun sendMail(mailPrimaryKey: Long, errorCallback: ((error: SendMailError) -> Unit)?, successCallback: ((primaryKey: Long) -> Unit)?) {
        // Mark the mail as sending, stop if it no longer exists
        val twipMail = updateMailState(mailPrimaryKey, DraftState.SENDING)

        // updateMailState both marks the mail SENDING, moving it to INTERNAL_OUTGOING, and returns
        // it. A null here means the row no longer exists, so nothing is sent or reported.
        if (twipMail == null) {
            return
        }
        // Switch to the worker dispatcher
        withContext(injector.appExecutors.diskScope) {
            // Calls the private overload, passing the local primary key as its mailId and the
            // sender address as its state parameter.
            sendMail(twipMail, mailPrimaryKey, getSenderAddress(twipMail.from), errorCallback, successCallback)
        }
    }

    /**
     * Init mail to be edited
     * @param primaryKey mail local primary key
     * @param mailId server mail id, negative if none
     * @param errorCallback error callback that returns the [SendMailError], if exists...
     */
    @Throws(Exception::class)
    internal suspend fun startMailEdition(primaryKey: Long, mailId: Long, errorCallback: ((error: SendMailError) -> Unit)?, sendingMail: Boolean = true) {

        // A non-negative id means the mail already exists on the server, so only editMail is
        // called and the return below skips the forward and reply lookup. For example, mailId 42
        // edits server mail 42, while mailId -1 falls through.
        if (mailId >= 0L) {
            // Start the edition of the server mail
            val response: WsResult<MailResponse> = mailService.editMail(mailId)
            when (response) {
                is WsResult.Error -> {
                    // When not sending, the key is replaced by null so no FAIL_SEND is written.
                    // The thrown exception then stops the caller's remaining steps.
                    handleError(response, if (sendingMail) primaryKey else null, errorCallback)
                    throw Exception("")
                }
                is WsResult.Failure -> {
                    handleFailure(response, if (sendingMail) primaryKey else null, errorCallback)
                    throw Exception("")
                }
                // Do nothing
                else -> {
                }
            }
            // A success result also ends the method here.
            return
        }

        // No server mail id --> switch for a forward or a reply
        val pendingForward: PendingForward? = mailDao.findPendingForwarding(primaryKey)
        // There is no return after a successful forward. If the same key also has a pending reply,
        // replyMail is called afterwards as well.
        if (pendingForward != null) {
            val response: WsResult<MailResponse> = mailService.forwardMail(pendingForward.forwardedMailId, pendingForward.forwardedMailFolder)
            when (response) {
                is WsResult.Error -> {
                    handleError(response, if (sendingMail) primaryKey else null, errorCallback)
                    throw Exception("")
                }
                is WsResult.Failure -> {
                    handleFailure(response, if (sendingMail) primaryKey else null, errorCallback)
                    throw Exception("")
                }
                // Do nothing
            else -> {
            }
            }
        }

        // With no pending reply, the method ends here, either after a forward or with nothing
        // called at all.
        val pendingReplying: ReplyEntity =
            mailDao.findPendingReplying(primaryKey) ?: return

        val response: WsResult<MailResponse> =
            mailService.replyMail(pendingReplying.repliedMailId, pendingReplying.repliedMailFolder)
        val key = if (sendingMail) primaryKey else null
        if (response is WsResult.Error) {
            // A BAD_MAIL_ID status from replyMail counts as success. No callback, no state change
            // and no exception follow, so the sequence continues.
            if (response.status != ApiErrorCode.BAD_MAIL_ID) {
                handleError(response, key, errorCallback)
                throw Exception("")
            } // BAD_MAIL_ID errors are ignored
        } else if (response is WsResult.Failure) {
            handleFailure(response, key, errorCallback)
            throw Exception("")
        } // do nothing
    }

    /**
     * Clean composer space
     * @param primaryKey mail local primary key
     * @param errorCallback error callback that returns the [SendMailError], if exists...
     */
    @Throws(Exception::class)
    internal suspend fun freeCompositionSpace(primaryKey: Long, errorCallback: ((error: SendMailError) -> Unit)?, sendingMail: Boolean = true) {
        // This is the first step of both the save and send sequences, before startMailEdition. An
        // error or failure reports through the callback and throws, so no edition or attachment
        // calls follow.
        val response: WsResult<StatusResponse> = mailService.freeCompositionSpace()
        when (response) {
            is WsResult.Error -> {
                handleError(response, if (sendingMail) primaryKey else null, errorCallback)
                throw Exception("")
            }
            is WsResult.Failure -> {
                handleFailure(response, if (sendingMail) primaryKey else null, errorCallback)
                throw Exception("")
            }
            // Do nothing
            else -> {
            }
        }
    }

    /**
     * Update the mail status and persist it in DB
     *
     * @param mailPrimaryKey primary key of the mail
     * @param newState the new status to be set
     * @return the [MailEntity] updated, null if the mail doesn't exist
     */
    @WorkerThread
    private suspend fun updateMailState(mailPrimaryKey: Long, newState: DraftState): MailEntity? {
        // The read and the write share one transaction. A missing row makes let skip the update,
        // and the method returns null.
        return mailDatabase.withTransaction {
            mailDao.findMailByKey(mailPrimaryKey)?.let { mail ->
                // Persist mail in DB
                val t = System.currentTimeMillis()
                // Besides the state, every call moves the mail to INTERNAL_OUTGOING and stamps
                // both dates with the current time. A FAIL_SEND update therefore also leaves the
                // mail in that folder.
                val newMail: MailEntity = mail.copy(
                    originalFolder = "INTERNAL_OUTGOING",
                    bodyRetrievalDate = System.currentTimeMillis(),
                    bodyConsultationDate = t,
                    state = newState
                )

                mailDao.updateMail(newMail)
                newMail
            }
        }
    }

    /**
     * Manage attachments upload and remove
     *
     * @param mailPrimaryKey primary key of the mail
     * @param errorHandler handler launched on a server error
     * @param failureHandler handler launched on a request failure
     * @return attachmentsNumber : number of attachment
     */
    @Throws(Exception::class)
    internal suspend fun attachmentOperations(mailPrimaryKey: Long,
                                              errorHandler: (error: WsResult.Error<out BaseResponse>) -> Job,
                                              failureHandler: (error: WsResult.Failure<out BaseResponse>) -> Job): Int {
        // The list is loaded once. Every later filter, the renumbering and the returned count work
        // on this snapshot, not on rows changed by the loops below.
        val attachments = attachmentDao.getAttachmentsByMailId(mailPrimaryKey)

        // First remove attachments on server side then from local database
        val removeAttachmentList = attachments.filter { it.pendingAction == PendingAction.REMOVE }
            .sortedByDescending { it.rank }
        // Removals go in descending rank order, for example ranks 5, 3, 2. An attachment without a
        // rank is skipped and kept in the local database. The local row is deleted only after the
        // server reports success.
        for (attachment in removeAttachmentList) {
            // Get attachment rank
            val rank = attachment.rank ?: continue

            // Update server side : remove attachment
            val respTwin: WsResult<DeleteAttachmentResponse> = injector.mailsService.deleteAttachment(rank)
            if (respTwin is WsResult.Success) {
                attachmentDao.deleteAttachment(attachment)
            }
            when (respTwin) {
                is WsResult.Error -> {
                    // join waits until the launched handler has run and invoked the callback. Only
                    // then does the exception abort the caller's sequence.
                    errorHandler(respTwin).join()
                    throw Exception("")
                }
                is WsResult.Failure -> {
                    failureHandler(respTwin).join()
                    throw Exception("")
                }
                else -> {
                }
            }
        }

        // Renumber the remaining attachments, starting at 2
        val keptAttachmentList = attachments.filter { it.pendingAction != PendingAction.REMOVE }
            .sortedBy { it.rank }
            .mapIndexed { index, attachment -> attachment.copy(rank = index + 2) }
        // Kept attachments are re-ranked from 2 upward in their previous order, so ranks 3, 5, 7
        // become 2, 3, 4. sortedBy puts null ranks first, giving them the lowest new ranks. This
        // write happens even when nothing was removed.
        attachmentDao.updateAttachments(keptAttachmentList)

        // Then add attachment from disk to server and local database
        val addAttachmentList = keptAttachmentList.filter { it.pendingAction == PendingAction.ADD }
        // The ADD list is taken from the renumbered copies, so the rows written below carry the
        // new ranks. Entries with no name or no local path are skipped silently but are still
        // counted in the return value.
        for (attachment in addAttachmentList) {
            // Get attachment infos
            val name = attachment.attachmentName ?: continue
            val localPath = attachment.localPath ?: continue
            // A missing type falls back to application/octet-stream. So does a string that
            // toMediaType cannot parse, since that call throws on malformed input.
            val localDeviceMimeType = attachment.mimeType ?: "application/octet-stream"

            val mimeType: MediaType = try {
                localDeviceMimeType.toMediaType()
            } catch (ex: Exception) {
                // Unsupported mime type
                "application/octet-stream".toMediaType()
            }

            val respTwin: WsResult<AddAttachmentResponse> = injector.mailsService.addAttachment(
                name,
                mimeType,
                File(localPath)
            )

            // On success the server's attachment is merged with the local copy, its pending action
            // is set to NONE, and the row is stored. A null remote attachment or a null conversion
            // leaves the row still marked ADD.
            if (respTwin is WsResult.Success) {
                // Update server side : add attachment
                val remoteAttachment = respTwin.value.attachment
                if (remoteAttachment != null) {
                    // Update attachment
                    val updatedAttachment = attachment.copy(pendingAction = PendingAction.NONE)
                    val att2 = remoteAttachment.toAttachment(
                            mailPrimaryKey, updatedAttachment
                    )
                    if (att2 != null) {
                        attachmentDao.updateAttachment(att2)
                    }
                }
            }
            // An error or failure on any upload stops the loop at once, so later attachments are
            // not uploaded in this run.
            if (respTwin is WsResult.Error) {
                errorHandler(respTwin).join()
                throw Exception("")
            } else if (respTwin is WsResult.Failure) {
                failureHandler(respTwin).join()
                throw Exception("")
            }
        }

        // Counts the non-REMOVE entries of the initial snapshot, whatever the upload outcome. For
        // example, 4 attachments with 1 marked REMOVE return 3. Callers store count > 0 as
        // hasAttachment.
        return attachments.filter { it.pendingAction != PendingAction.REMOVE }.size
    }

    /**
     * Queue a mail action
     */
    override suspend fun run(mailSequenceAction: MailSyncRequest) {
        // Only enqueues the request. The work runs later on the consumer coroutine, so the
        // request's callbacks are invoked from there, not from the caller of run.
        channel.send(mailSequenceAction)
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(OutgoingMailSequencerImpl::class.java)
    }

    /**
     * Every step here runs with sendingMail false and with no primary key, so failures reach
     * onError but the mail's state is left as it was.
     */
    private suspend fun saveAsDraftCoroutine(
        mailPkId: Long,
        onError: ((SendMailError) -> Unit)?,
        mail: MailEntity,
        from: String?,
        onSaved: ((Long) -> Unit)?
    ) {
        try {
            freeCompositionSpace(
                primaryKey = mailPkId,
                errorCallback = onError,
                sendingMail = false
            )

            startMailEdition(
                primaryKey = mailPkId,
                mailId = mail.id,
                errorCallback = onError,
                sendingMail = false
            )

            // Each handler launches on the shared scope and returns the Job, which
            // attachmentOperations joins before throwing.
            val savedAttachmentsCount: Int =
                attachmentOperations(
                    mailPrimaryKey = mailPkId,
                    errorHandler = { error ->
                        scope.launch { handleError(error, errorCallback = onError) }
                    },
                    failureHandler = { failure ->
                        scope.launch { handleFailure(failure, errorCallback = onError) }
                    }
                )

            // This call is reached only after the three preparation steps returned normally. An
            // exception from any of them lands in the catch below and skips it.
            when (val wsResponse = mailService.saveAsDraft(
                mail.id, from.orEmpty(), mail.subject.orEmpty(), mail.message.orEmpty(), mail.tos, mail.ccs, mail.bccs
            )) {
                is WsSuccess -> {
                    val data = wsResponse.value

                    mailDatabase.withTransaction {
                        // Forward records are deleted in the same transaction as the folder and
                        // mail updates, so a later save or send of this key no longer calls
                        // forwardMail.
                        mailDao.deletePendingForwarding(mailPkId)

                        // Refresh the counters of the folders reported by the server
                        val ufcFolders = mutableListOf<FolderEntity>()
                        // Only folders that the server reports by functional name and that exist
                        // locally are updated. A null count, size or unread value keeps the local
                        // one: a DTO with totalNbMessage 12 and size null gives messagesCount 12
                        // and the old size.
                        data.folderInfos?.folder?.forEach { dto ->
                            dto.functionalName?.let { fn ->

                                folderDao.getByFunctionalName(fn)?.let {
                                    ufcFolders.add(
                                        it.copy(
                                            messagesCount = dto.totalNbMessage ?: it.messagesCount,
                                            size = dto.size ?: it.size,
                                            unreadMessagesCount = dto.unreadMessage ?: it.unreadMessagesCount
                                        )
                                    )
                                }
                            }
                        }
                        folderDao.updateAll(ufcFolders)

                        // If the response carries no id, the mail row is left unchanged, state
                        // included. Otherwise the server's msgId replaces the stored id and the
                        // state becomes SAVED.
                        data.id?.let {
                            mailDao.updateMail(
                                mail.copy(
                                    id = it.msgId,
                                    date = System.currentTimeMillis(),
                                    bodyConsultationDate = System.currentTimeMillis(),
                                    hasAttachment = savedAttachmentsCount > 0,
                                    state = DraftState.SAVED
                                )
                            )
                        }
                    }
                    // onSaved receives mail.id from the entity loaded before the request. It is
                    // called even when the response carried no id.
                    onSaved?.invoke(mail.id)
                }
                is WsError -> {
                    handleError(
                        wsResponse,
                        errorCallback = onError
                    )
                    throw Exception("")
                }
                is WsFailure -> {
                    handleFailure(
                        wsResponse,
                        errorCallback = onError
                    )
                    throw Exception("")
                }
            }
        } catch (e: java.lang.Exception) {
        }
    }

    private suspend fun sendMail(
        request: MailEntity,
        mailId: Long,
        state: String?,
        onError: ((SendMailError) -> Unit)?,
        onDraftDeleted: ((draftId: Long) -> Unit)?,
    ): Unit = coroutineScope {
        // The free and edition steps use the default sendingMail true, so their failures mark the
        // mail FAIL_SEND, unlike the save path.
        try {
            freeCompositionSpace(request.mailPkId, onError)
            startMailEdition(request.mailPkId, request.id, onError)
            val attachmentResult = attachmentOperations(
                mailId,
                { error ->
                    scope.launch {
                        handleError(error, request.mailPkId, onError)
                    }
                },
                { failure ->
                    scope.launch {
                        handleFailure(failure, request.mailPkId, onError)
                    }
                },
            )
            // -1 becomes null, so the request carries no draft id. Any other value, other
            // negatives included, is passed through.
            val draftId = request.id.takeUnless { it == -1L }
            val sendMailResult = mailService.sendMail(
                mailId = draftId,
                folderId = state.orEmpty(),
                subject = request.subject.orEmpty(),
                body = request.message.orEmpty(),
                to = request.tos.orEmpty(),
                cc = request.ccs.orEmpty(),
                bcc = request.bccs.orEmpty()
            )
            if (sendMailResult is WsResult.Success) {
                val sendMailResponse = sendMailResult.value
                sendingNotified = true
                clearSendingNotification()
                // Both OK_BUT statuses are reported as errors. A WsResult.Error built from the
                // response goes to handleError, marking FAIL_SEND and invoking onError, but
                // nothing is thrown, so the draft deletion below still runs.
                when (sendMailResponse.status) {
                    ApiErrorCode.OK_BUT_ERRORS_FOUND -> {
                        handleError(
                            WsResult.Error(
                                sendMailResponse.status,
                                sendMailResponse,
                                sendMailResponse.embeddedStatus.mnemo,
                                sendMailResponse.embeddedStatus.details
                            ),
                            request.mailPkId,
                            onError
                        )
                    }

                    ApiErrorCode.OK_BUT_OVERQUOTA -> {
                        handleError(
                            WsResult.Error(
                                sendMailResponse.status,
                                sendMailResponse,
                                sendMailResponse.embeddedStatus.mnemo,
                                sendMailResponse.embeddedStatus.details
                            ),
                            request.mailPkId,
                            onError
                        )
                    }

                    else -> {
                        // For other statuses the row moves to SF_OUTBOX under uidInOutbox, with
                        // state SAVED and refresh state HEADER. One message count shifts from
                        // INTERNAL_OUTGOING to SF_OUTBOX, but only if the row still exists. Any
                        // stored error for the key is removed in the same transaction.
                        mailDatabase.withTransaction {
                            mailDao.deletePendingForwarding(mailId)
                            mailDao.findMailByKey(mailId)?.let { mail ->
                                mailDao.updateMail(run {
                                    mail.copy(
                                        id = sendMailResponse.uidInOutbox,
                                        date = System.currentTimeMillis(),
                                        bodyRetrievalDate = System.currentTimeMillis(),
                                        hasAttachment = attachmentResult > 0,
                                        state = DraftState.SAVED,
                                        refreshState = ListState.HEADER,
                                        originalFolder = "SF_OUTBOX"
                                    )
                                })
                                folderDao.incrementMessagesCount("SF_OUTBOX")
                                folderDao.decrementMessageCount(
                                    "INTERNAL_OUTGOING"
                                )
                            }
                            if (mailErrorDao.getMailErrorByMailId(mailId) != null
                            ) {
                                mailErrorDao.deleteMailErrorByMailId(mailId)
                            }
                        }
                    }
                }
                // Runs for every Success, the two error statuses included. It uses request.id,
                // read before sending, to drop the SF_DRAFT copy and then notifies onDraftDeleted.
                mailDao.deleteMailsInFolderByIds(
                    "SF_DRAFT",
                    listOf(request.id)
                )
                onDraftDeleted?.invoke(request.id)
            }
            // An Error or Failure leaves the mail FAIL_SEND without throwing.
            // clearSendingNotification then runs, so a sound owed by an earlier successful send
            // can still play.
            if (sendMailResult is WsResult.Error) {
                handleError(sendMailResult, request.mailPkId, onError)
                clearSendingNotification()
            } else {
                if (sendMailResult is WsResult.Failure) {
                    handleFailure(sendMailResult, request.mailPkId, onError)
                    clearSendingNotification()
                }
            }
        } catch (ex: Exception) {
            // Failures while sending are ignored
        }
    }
}
