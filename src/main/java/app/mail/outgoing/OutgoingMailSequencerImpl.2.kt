package app.mail.outgoing

import androidx.room.withTransaction
import mail.database.dao.FolderDao
import mail.database.dao.MailDao
import app.database.dao.MailErrorDao
import app.database.entity.MailEntity
import app.mail.convert.ApiErrorCode
import com.welvelia.android.lordatia.database.MailDatabase
import com.welvelia.android.lordatia.model.SendMailError
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.mails.MailWebService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import mail.model.DraftState
import mail.model.ListState
import ws.support.WsResult2

class OutgoingMailSequencerImpl(
    private val mailWebService: MailWebService,
    private val mailDatabase: MailDatabase,
    private val mailRepositoryOf: MailDao,
    private val localDaoOf: FolderDao,
    private val mailErrorDao: MailErrorDao,
    private val scope: CoroutineScope,
    private val runFreeCompositionSpace: suspend (Long, (SendMailError) -> Unit) -> Unit,
    private val runUpdateMailStateOf: suspend (Long, Long, (SendMailError) -> Unit) -> Unit,
    private val runAttachmentOperations: suspend (
        Long,
        (WsResult2.Error<out BaseResponse>
        ) -> Job,
        (WsResult2.Failure<out BaseResponse>) -> Job,
        ) -> Int,
    private val runHandleError: suspend (WsResult2.Error<out BaseResponse>, Long, (SendMailError) -> Unit) -> Unit,
    private val runHandleFailure: suspend (WsResult2.Failure<out BaseResponse>, Long, (SendMailError) -> Unit) -> Unit,
    private val setSendingNotifiedOf: ((Boolean) -> Unit),
    private val finishSending: () -> Unit
) {

    private suspend fun sendMail(
        request: MailEntity,
        mailId: Long,
        state: String,
        onError: (SendMailError) -> Unit,
        onDraftDeleted: ((draftId: Long) -> Unit)?,
    ): Unit = coroutineScope {
        try {
            runFreeCompositionSpace(request.mailPkId, onError)
            runUpdateMailStateOf(request.mailPkId, request.id, onError)
            // The error and failure callbacks launch on the outer scope, so this call does not
            // wait for their handling. The returned count is later stored as a has-attachments
            // flag when it is above zero.
            val attachmentResult = runAttachmentOperations(
                mailId,
                { error ->
                    scope.launch {
                        runHandleError(error, request.mailPkId, onError)
                    }
                },
                { failure ->
                    scope.launch {
                        runHandleFailure(failure, request.mailPkId, onError)
                    }
                },
            )
            // An id of -1 means there is no server draft, so null is sent as the bid instead.
            val draftId = request.id.takeUnless { it == -1L }
            val sendMailResult = mailWebService.sendMail(
                bid = draftId,
                mailId = state,
                subject = request.subject,
                body = request.message,
                tos = request.tos.orEmpty(),
                ccs = request.ccs.orEmpty(),
                bccs = request.bccs.orEmpty()
            )
            if (sendMailResult is WsResult2.Success) {
                val sendMailResponse = sendMailResult.value
                // Sending is marked notified and finished once for every success status, before
                // the status is examined.
                setSendingNotifiedOf(true)
                finishSending()
                when (sendMailResponse.status) {
                    // A success response can still carry a problem status. It is rewrapped as an
                    // error, with the embedded mnemo and details, and passed to the shared error
                    // handler.
                    ApiErrorCode.OK_BUT_ERRORS_FOUND -> {
                        runHandleError(
                            WsResult2.Error(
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
                        runHandleError(
                            WsResult2.Error(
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
                        // Removing the pending forward, moving the mail to the outbox, bumping the
                        // count and clearing its error are done in one transaction, so they apply
                        // together or not at all.
                        mailDatabase.withTransaction {
                            mailRepositoryOf.deletePendingForwarding(mailId)
                            // If no local mail matches, the outbox count is left unchanged.
                            mailRepositoryOf.findMailByKey(mailId)?.let { mail ->
                                mailRepositoryOf.updateMail(run {
                                    mail.copy(
                                        uid = sendMailResponse.uidInOutbox,
                                        receivedDate = System.currentTimeMillis(),
                                        sentDate = System.currentTimeMillis(),
                                        attachments = attachmentResult > 0,
                                        state = DraftState.SAVED,
                                        status = ListState.HEADER,
                                        folderId = "SF_OUTBOX"
                                    )
                                })
                                localDaoOf.incrementMessagesCount("SF_OUTBOX")
                                localDaoOf.updateFolder(
                                    "INTERNAL_OUTGOING"
                                )
                            }
                            if (mailErrorDao.findMailError(mailId) != null
                            ) {
                                mailErrorDao.deleteMailError(mailId)
                            }
                        }
                    }
                }
                // This runs for every success status, including the two problem statuses, so the
                // draft is always removed once the server accepts the send.
                mailRepositoryOf.deleteMailsInFolderByIds(
                    "SF_DRAFT",
                    listOf(request.id)
                )
                onDraftDeleted?.invoke(request.id)
            }
            // Only one of Success, Error or Failure applies, so finishSending runs once per call.
            if (sendMailResult is WsResult2.Error) {
                runHandleError(sendMailResult, request.mailPkId, onError)
                finishSending()
            } else {
                if (sendMailResult is WsResult2.Failure) {
                    runHandleFailure(sendMailResult, request.mailPkId, onError)
                    finishSending()
                }
            }
        } catch (ex: Exception) {
            // Failures while sending are ignored
        }
    }
}
