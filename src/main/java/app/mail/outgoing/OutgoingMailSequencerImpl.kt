package app.mail.outgoing

import androidx.room.withTransaction
import com.welvelia.android.lordatia.model.SendMailError
import app.database.entity.FolderEntity
import app.database.entity.MailEntity
import kotlinx.coroutines.launch
import mail.model.DraftState
import ws.support.WsResult2.WsError
import ws.support.WsResult2.WsFailure
import ws.support.WsResult2.WsSuccess

class OutgoingMailSequencerImpl() {

    private suspend fun saveAsDraftCoroutine(
        mailPkId: Long,
        onError: (SendMailError) -> Unit,
        mail: MailEntity,
        from: String,
        onSaved: ((Long) -> Unit)?
    ) {
        // Exceptions thrown after an error is reported land in the catch below, so onSaved runs
        // only on WsSuccess.
        try {
            runFreeCompositionSpace(
                mailPkId = mailPkId,
                onError = onError,
                withScope = false
            )

            runStartMailEdition(
                tempId = mailPkId,
                originId = mail.id,
                onError = onError,
                withScope = false
            )

            // Attachment errors are reported in separate coroutines on injector.scope, so they
            // never stop the draft save; only the returned count is used.
            val savedAttachmentsCount: Int =
                runAttachmentOperations(
                    operationsId = mailPkId,
                    handleError = { error ->
                        injector.scope.launch { runHandleError(error, onError = onError) }
                    },
                    handleFailure = { failure ->
                        injector.scope.launch { runHandleError(failure, onError = onError) }
                    }
                )

            when (val wsResponse = injector.mailWebService.saveDraft(
                mail.id, from, mail.subject, mail.htmlBody, mail.to, mail.cc, mail.cci
            )) {
                is WsSuccess -> {
                    val data = wsResponse.data

                    // The pending-forwarding removal, folder counters and mail update are
                    // committed together or not at all.
                    injector.mailDatabase.withTransaction {
                        injector.mailRepository.deletePendingForwarding(mailPkId)

                        // Refresh the counters of the folders reported by the server
                        val ufcFolders = mutableListOf<FolderEntity>()
                        data.folderInfos?.folder?.forEach { dto ->
                            dto.functionalName?.let { fn ->

                                injector.folderDao.getByFunctionalName(fn)?.let {
                                    // A null server field keeps the local value; folders with an
                                    // unknown functional name are skipped.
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
                        injector.folderDao.updateAll(ufcFolders)

                        // Without an id from the server the mail row stays unchanged, but onSaved
                        // is still called.
                        data.id?.let {
                            injector.mailRepository.updateMail(
                                mail.copy(
                                    id = it.msgId,
                                    receivedDate = System.currentTimeMillis(),
                                    consultationDate = System.currentTimeMillis(),
                                    hasAttachments = savedAttachmentsCount > 0,
                                    state = DraftState.SAVED
                                )
                            )
                        }
                    }
                    // This passes the id the mail had before the save, not the server msgId.
                    onSaved?.invoke(mail.id)
                }
                is WsError -> {
                    runHandleError(
                        wsResponse,
                        onError = onError
                    )
                    // Thrown after reporting so the catch ends the save without calling onSaved.
                    throw Exception("")
                }
                is WsFailure -> {
                    runHandleError(
                        wsResponse,
                        onError = onError
                    )
                    throw Exception("")
                }
            }
        } catch (e: java.lang.Exception) {
        }
    }
}
