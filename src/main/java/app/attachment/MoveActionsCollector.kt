/*
 * Replays locally queued mail actions against the server, grouping each action's entries by folder
 * and launching one coroutine per folder on the mail store's disk scope. Spam and delete actions
 * call the web service, then update local data from the returned operation infos on success, or
 * pass the failure to the service's error handler. Custom actions go to MoveActionsGroupSync.
 * After a handled action, the folder's entries are marked in a transaction and their queued
 * actions deleted; a failure rethrown by throwIfFailure ends that coroutine before this cleanup.
 */
package app.attachment

import androidx.room.withTransaction
import app.mail.convert.ApiErrorCode
import app.database.entity.MailAction as MailActionEntity
import com.welvelia.android.lordatia.model.SendMailError
import com.welvelia.android.lordatia.ws.mails.SpamOrPhishingResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mail.model.MailAction
import ws.support.WsResult
import ws.support.throwIfFailure

internal class MoveActionsCollector(
    private val localActions: Map<MailAction, List<MailActionEntity>>,
    private val service: MailActionDataServiceImpl
) {

    /**
     * As a CoroutineScope extension, each launch is a child of the caller's scope; this returns
     * once all launches are started, not when they finish.
     */
    suspend operator fun CoroutineScope.invoke() {

        for ((action: MailAction, actions: List<MailActionEntity>) in localActions)
            // For example, three Spam entries in INBOX and one in SF_DRAFT give two launches.
            actions.groupBy { it.mailFolder }.forEach { (folder: String, actionsForFolder: List<MailActionEntity>) ->
                launch(context = service.mailStore.diskScope) {

                    when {
                        action == MailAction.SpamAction.Spam || action == MailAction.SpamAction.Phishing ||
                                action == MailAction.SpamAction.Ham || action == MailAction.SpamAction.NotPhishing -> {

                            // Only server ids (mailId > 0) are signalled; entries with mailId <= 0
                            // are not sent for spam actions.
                            val toMove: List<Long> = actionsForFolder.filter { it.mailId > 0 }.map { it.mailId }

                            // Each id is sent as "id%folder", so 42 in INBOX becomes "42%INBOX";
                            // the cast holds because the branch matched only SpamAction members.
                            val webResponse: WsResult<SpamOrPhishingResponse> = service.injector.mailsService
                                .signalAsSpamOrPhishing(toMove.map { "$it%$folder" }, (action as MailAction.SpamAction).spamAction)

                            if (webResponse is WsResult.Success) {
                                val response: SpamOrPhishingResponse = webResponse.value

                                //suppression des métas en cas d'erreur
                                if (response.status == ApiErrorCode.OK_BUT_ERRORS_FOUND)
                                    service.deleteOkButErrors(folder, response.operationInfos)

                                service.moveWithOperationInfos(folder, response.folderDestFunctionalName, response.operationInfos)
                            }

                            if (webResponse is WsResult.Error)
                                service.handleMoveActionsError(webResponse, folder, toMove)

                            // On error, this throws, so marking and deleteActions below are not
                            // reached for this folder.
                            webResponse.throwIfFailure()
                        }

                        action is MailAction.DeleteAction -> {
                            val toMove: List<Long> = actionsForFolder.filter { it.mailId > 0 }.map { it.mailId }
                            // Local-only entries (mailId <= 0) are tracked by primary key; they
                            // are cleared locally and never sent to the server.
                            val retainTmpId: List<Long> = actionsForFolder.filter { it.mailId <= 0 }.map { it.mailPrimaryKey }

                            // DeleteSaveToTrash in SF_TRASH gives false, so the server deletes and
                            // local copies are removed rather than moved.
                            val isDbDelete: Boolean = action is MailAction.DeleteAction.DeleteSaveToTrash && folder !in listOf("SF_DRAFT", "SF_TRASH", "INTERNAL_OUTGOING")

                            service.mailDatabase.withTransaction { ClearMovedMailsCoroutine(service, retainTmpId).invoke() }

                            if (folder == "INTERNAL_OUTGOING")
                                // Two local-only mails in the outgoing folder lower its count by
                                // 2.
                                service.mailRepository.decrementMessageCount("INTERNAL_OUTGOING", retainTmpId.size)

                            // dissociation mail pièces jointes
                            service.injector.attachmentRepository.unlinkMails(*retainTmpId.toLongArray())

                            // Skips the server call when every entry was local-only.
                            if (toMove.isNotEmpty()) {
                                // The outgoing folder is sent as SF_DRAFT; ids use joinToString's
                                // default ", " separator, so 5 and 9 become "5, 9".
                                val webResponse = service.injector.mailsService.deleteMails(
                                    if (folder != "INTERNAL_OUTGOING") folder else "SF_DRAFT",
                                    toMove.joinToString(),
                                    isDbDelete
                                )

                                if (webResponse is WsResult.Success) {

                                    val response = webResponse.value
                                    if (!isDbDelete)
                                        service.deleteLocalMailsCopies(folder, toMove)
                                    else {
                                        //suppression des métas en cas d'erreur
                                        if (response.status == ApiErrorCode.OK_BUT_ERRORS_FOUND)
                                            service.deleteOkButErrors(folder, response.operationInfos)
                                        service.moveWithOperationInfos(
                                            folder,
                                            "SF_TRASH",
                                            response.operationInfos
                                        )
                                    }
                                }

                                if (webResponse is WsResult.Error) {
                                    service.handleMoveActionsError(webResponse, folder, toMove)

                                    // Only DeleteDefinitely posts a ServerError to the account
                                    // LiveData.
                                    if (action is MailAction.DeleteAction.DeleteDefinitely)
                                        service.injector.accountLiveData.postValue(SendMailError.ServerError)
                                }

                                webResponse.throwIfFailure()
                            }
                        }

                        // Custom actions send only server ids and have no throwIfFailure here; any
                        // other action returns from the launch, skipping the cleanup below.
                        action is MailAction.CustomAction ->
                            withContext(
                                service.mailStore.diskScope
                            ) { MoveActionsGroupSync(service, actionsForFolder.filter { it.mailId > 0 }.map { it.mailId }, folder, action).invoke() }

                        else -> return@launch
                    }

                    // Marks all the folder's entries, local-only ones included.
                    service.mailDatabase.withTransaction { MarkMailsCoroutine(actionsForFolder, service).invoke() }

                    // Removes the queued actions by actionId so they are not replayed.
                    service.syncRepository.deleteActions(actionsForFolder.map { it.actionId }.toLongArray())

                }
            }

    }


}
