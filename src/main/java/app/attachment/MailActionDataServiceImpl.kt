/*
 * Keeps a queue of user mail actions (read, favourite, signal, seen, move, delete, unsubscribe) as
 * Room rows and replays it against the mail web service, keeping local mails and folder counters
 * in step. Callers add actions through enqueueAction(s) or addActionsOnMailsAsync, which deletes
 * or inserts cancellable rows in one transaction and returns DialogActions to confirm or cancel
 * them. hasPendingActions drives a sync: applySeenStateCoroutine first, then move and flag groups
 * concurrently, then mails waiting to be sent, scheduling ActionWorker when work is left. Server
 * results that change mails go through updateMailList, which rewrites the mails and the counters
 * of every folder showing them in one transaction. The companion helpers chain moves and
 * newsletter tagging for the different folder transitions.
 */
package app.attachment

import android.content.Context
import androidx.room.withTransaction
import app.database.entity.MailActionEntity
import app.mail.injection.MailInjector
import app.mail.repository.ActionQueue
import app.mail.repository.DialogActions
import app.mail.repository.SyncRepository
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import mail.model.Action
import mail.model.MailOperation
import mail.model.toRequest
import app.mail.sync.MailSyncRequest
import app.mail.sync.MailSyncRunner
import app.database.entity.MailAction
import app.database.entity.MailEntity
import com.welvelia.android.lordatia.model.SendMailError
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import mail.model.Mail
import ws.support.WsResult
import ws.support.throwIfFailure
import app.database.entity.FolderEntity
import app.mail.convert.ApiErrorCode
import com.welvelia.android.lordatia.ws.mails.MessageOperationInfosDTO
import com.welvelia.android.lordatia.model.Failure
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import mail.model.CancellableState
import mail.model.DraftState
import mail.model.defaultSettings
import com.welvelia.android.lordatia.jobs.ActionWorker
import java.io.IOException

class MailActionDataServiceImpl(injector: MailInjector) : BaseAttachmentDataService(injector), ActionQueue {

    /**
     * Each DAO is taken from mailDatabase on first use only; the property names do not match the
     * DAO they hold, so check the getter before using one.
     */
    internal val syncRepository by lazy { mailDatabase.mailActionDao() }

    internal val queueRepository by lazy { mailDatabase.mailDao() }

    internal val mailRepository by lazy { mailDatabase.folderDao() }

    internal val mailUpdater by lazy { mailDatabase.remoteKeysDao() }

    private val draftRepository by lazy { mailDatabase.mailErrorDao() }

    /**
     * Aliases over the lazy DAOs above, read through the same lazy instance on every access.
     */
    private val mailDao get() = queueRepository

    private val folderDao get() = mailRepository

    internal fun syncRepositoryOf() = syncRepository

    internal fun draftRepositoryOf() = draftRepository

    /**
     * A MutableSharedFlow built with no arguments keeps no replay, so collectors only see states
     * emitted after they subscribe.
     */
    private val actionStates = MutableSharedFlow<MailOperation>()

    /**
     * Starts from defaultSettings; stopActions runs whatever abortCancellation the current value
     * carries.
     */
    private val actionEvents = MutableStateFlow(defaultSettings)

    /**
     * A rendezvous channel exposed through receiveAsFlow: each pair goes to only one collector,
     * and a sender suspends until one receives.
     */
    private val actionResults = Channel<Pair<Mail, Failure>>()

    /**
     * These internal accessors hand the mutable flow and channel to other code in the module,
     * while the overrides below expose read-only views.
     */
    internal fun eventFlowOf(): MutableStateFlow<CancellableState> = actionEvents

    internal fun updateChannelOf(): Channel<Pair<Mail, Failure>> = actionResults

    internal fun enqueueActionsAsync(list: List<Action>): Deferred<DialogActions> = addActionsOnMailsAsync(list)

    override fun observeActionStates(): Flow<MailOperation> = actionStates

    override fun observeActionEvents(): StateFlow<CancellableState> = actionEvents

    override fun observeActionResults(): Flow<Pair<Mail, Failure>> = actionResults.receiveAsFlow()

    override fun enqueueAction(action: Action): Job = enqueueActions(listOf(action))

    override fun enqueueActions(actionList: List<Action>): Job = scope.launch { sendActionListCoroutine(actionList) }

    /**
     * Resends drafts still in TO_SAVE; the Boolean from syncDraftList is dropped, so callers only
     * get the Job.
     */
    override fun retryFailedActions(): Job = scope.launch { syncDraftList(mailDao.findMailsByStates(arrayOf(DraftState.TO_SAVE))) }

    override fun clearActions(): Job = syncActionsJob()

    /**
     * Runs a full sync in the service scope; the Boolean from hasPendingActions is not kept in the
     * Job.
     */
    override fun syncActionsJob(fromWorker: Boolean): Job = scope.launch { hasPendingActions(fromWorker) }

    override fun stopActions(): Job = scope.launch { actionEvents.value.abortCancellation.invoke() }

    /**
     * Queues a seen action for the mail through the same delete-then-insert transaction as
     * addSeenAction.
     */
    override suspend fun flushMail(mailPkId: Long) = addSeenAction(mailPkId, true)

    /**
     * A sync the network cut short (the actions stay queued) is handed to ActionWorker, which runs
     * it again once connected, until nothing is left.
     */
    override suspend fun hasPendingActions(fromWorker: Boolean): Boolean {
        // pending is the value of syncPendingEmailList, true when a send hit a network error; any
        // IOException thrown earlier, by the seen, move or flag steps, also counts as pending.
        val pending = try {
            applySeenStateCoroutine()
            val actions = syncRepository.getActionsWithMails()
            // coroutineScope waits for both the move collector and the flag sync; if either
            // throws, the other is cancelled and the exception leaves this block.
            coroutineScope {
                // Every action passing OtherFlagFilter is grouped by its parameter, so each must
                // carry one or the !! throws.
                with(MoveActionsCollector(actions.filter(OtherFlagFilter).groupBy { it.parameter!! }, this@MailActionDataServiceImpl)) { invoke() }
                // Seen-state actions are left out of this flag sync.
                syncFlagActions(actions.filter(ExcludedFlagFilter).filter { it.type != MailOperation.SEEN_STATE })
            }
            syncPendingEmailList(mailDao.findMailsByStates(arrayOf(DraftState.TO_SEND)))
        } catch (e: IOException) {
            true
        }
        // A run started by the worker does not schedule another one; it only reports pending back
        // to the worker.
        if (pending && !fromWorker) ActionWorker.schedule(injector.applicationContext, false)
        return pending
    }

    /**
     * Runs a Pending request for one mail through the sync runner; the callbacks get the mail key
     * on success or the SendMailError on failure.
     */
    override suspend fun processMail(mailPkId: Long, successCallback: Function1<in Long, Unit>, errorCallback: Function1<in SendMailError, Unit>) =
        injector.mailSyncRunner.run(MailSyncRequest.Pending(mailPkId, successCallback, errorCallback))

    /**
     * Archiving goes through removeMails, so each found mail is deleted or moved to SF_TRASH
     * depending on canDelete.
     */
    override suspend fun archiveMails(mailPkIds: List<Long>) {
        removeMails(mailPkIds)
    }

    /**
     * Works per action type: rows to insert and existing rows to remove are collected in sets,
     * which drops equal entities, and both are written in one transaction at the end.
     */
    private fun addActionsOnMailsAsync(list: List<Action>): Deferred<DialogActions> = scope.async {
        val newActionIds = mutableListOf<Long>()
        val actionsToInsert = mutableSetOf<MailActionEntity>()
        val actionsToTransfer = mutableSetOf<MailActionEntity>()

        val groupedRequest = list.groupBy { it.type }

        groupedRequest.forEach { eachGroup ->
            val type = eachGroup.key
            val subList = eachGroup.value

            // One query per type loads the cancellable actions of all mails in that group; the
            // per-mail filter below works on this list.
            val currentActions = syncRepositoryOf(this@MailActionDataServiceImpl).getCancellableActionsByTypeAndMails(type, subList.map { it.mailId })
            // a read state the user picks replaces the seen state still queued for the mail
            if (type == MailOperation.READ_STATE) actionsToTransfer.addAll(syncRepositoryOf(this@MailActionDataServiceImpl)
                .getTypeSixActionsByDate().filter { seen -> subList.any { it.mailId == seen.mailPrimaryKey } })

            subList.forEach { request ->
                val actions = currentActions.filter { it.mailPrimaryKey == request.mailId }

                // A mail with no cancellable action of this type always gets the new request.
                if (actions.isEmpty()) {
                    actionsToInsert.add(request.toRequest())
                    return@forEach
                }

                when (type) {
                    MailOperation.READ_STATE, MailOperation.SIGNAL_AS, MailOperation.FAVORITE -> {
                        // For these toggle types a request without a parameter is skipped, neither
                        // inserted nor cancelling anything.
                        val parameter = request.parameter ?: return@forEach

                        // Keeps the pending actions whose parameter isDifferentFrom returns true
                        // for the request's parameter. Example: mail 7 has a queued cancellable
                        // FAVORITE; if that check is true for it, the queued row is deleted and
                        // nothing is inserted, otherwise the new request is queued beside it.
                        val alreadyContains = actions.filter { it.parameter?.isDifferentFrom(parameter) == true }

                        // Matching pending actions are removed instead of queuing a new one
                        if (alreadyContains.isNotEmpty()) {
                            actionsToTransfer.addAll(alreadyContains)
                            return@forEach
                        }

                        actionsToInsert.add(request.toRequest())
                    }

                    // These types always add a new row, even when the mail already has one of the
                    // same type queued.
                    MailOperation.SEEN_STATE, MailOperation.MOVE, MailOperation.DELETE, MailOperation.UNSUBSCRIBE -> actionsToInsert.add(request.toRequest())
                }
            }
        }

        // Deleting and inserting in one transaction means both changes commit together or neither
        // does.
        mailDatabase.withTransaction {
            if (actionsToTransfer.isNotEmpty()) {
                syncRepositoryOf(this@MailActionDataServiceImpl).deleteMailActions(actionsToTransfer.toList())
            }

            if (actionsToInsert.isNotEmpty()) {
                newActionIds.addAll(syncRepositoryOf(this@MailActionDataServiceImpl).insertActions(actionsToInsert.toList()))
            }
        }

        // hasCancellableActions is true only when at least one row was inserted; a call that only
        // removed queued rows returns false. Confirm and cancel both work on the ids returned by
        // insertActions.
        DialogActions(
            hasCancellableActions = newActionIds.isNotEmpty(),
            confirmActions = {
                runActions(newActionIds.toLongArray())
            },
            cancelActions = {
                scope.launch { cancelActionListCoroutine(newActionIds.toLongArray()) }
            }
        )
    }

    /**
     * On the IO dispatcher and in one transaction, passes the mail id to
     * queueRepository.deleteMailActions, then inserts a markSeen or markUnseen action for it.
     */
    private suspend fun addSeenAction(mailId: Long, seenState: Boolean): Unit = withContext(Dispatchers.IO) {
        val request = if (seenState) Action.markSeen(mailId, false) else Action.markUnseen(mailId, false)

        mailDatabase.withTransaction {
            queueRepository.deleteMailActions(listOf(mailId))
            syncRepositoryOf(this@MailActionDataServiceImpl).insertActions(listOf(request.toRequest()))
        }
    }

    /**
     * Confirmed actions can no longer be undone: they stay queued, now non-cancellable.
     */
    private fun runActions(actionIds: LongArray): Job = scope.launch(mailStore.diskScope) {
        // Runs on the disk scope; only the rows whose ids were inserted by addActionsOnMailsAsync
        // are flagged.
        syncRepositoryOf(this@MailActionDataServiceImpl).flagActionsAsNonCancellable(actionIds)
    }

    /**
     * A mail moved by one of these actions gets a temporary key in its destination folder, next to
     * the stored mails of the same date, so it shows there before the next sync.
     */
    internal suspend fun createTempRemoteKeysBridge(actionList: List<Action>): Unit = withContext(mailStore.diskScope) {
        // Only MOVE actions are used, grouped by destination folder name, so each needs a
        // parameter or the !! throws. Server indexes that ServerIndexLookupCoroutine resolves to
        // null are dropped, mails not found locally get no key, and each folder's keys go in one
        // insertAll call.
        actionList.filter { it.type == MailOperation.MOVE }.groupBy { it.parameter!!.getValue() }.forEach { (folderName, actions) ->
            val indexedMails = mailUpdater.getServerIndexes(folderName).mapNotNull { serverIndex ->
                ServerIndexLookupCoroutine(this@MailActionDataServiceImpl, folderName, serverIndex)()
            }
            val keys = actions.mapNotNull { mailDao.findMailEntity(it.mailId) }.map { mail ->
                TempRemoteKeysCoroutine(indexedMails, folderName, mail)()
            }
            mailUpdater.insertAll(keys)
        }
    }

    /**
     * Deletes queued action rows by primary key on the IO dispatcher.
     */
    private suspend fun removeActionList(actionPrimaryKey: LongArray): Unit = withContext(Dispatchers.IO) {
        syncRepositoryOf(this@MailActionDataServiceImpl).deleteActions(actionPrimaryKey)
    }

    /**
     * Looks up every mail concurrently; ids with no stored mail are skipped. The actions are
     * queued as one batch through enqueueActions, whose Job is not awaited, so this returns before
     * they are sent.
     */
    private suspend fun removeMails(mailId: List<Long>): List<Action> = coroutineScope {
        mailId.map { eachId ->
            async {
                queueRepositoryOf(this@MailActionDataServiceImpl).findMailEntity(eachId)
            }
        }.awaitAll().mapNotNull { each ->
            each?.let { mail -> if (mail.canDelete()) Action.delete(mail.mailPkId) else Action.move(mail.mailPkId, "SF_TRASH") }
        }.also { actions ->
            enqueueActions(actions)
        }
    }

    /**
     * Each provider reads the injector member at every invoke, not once at construction.
     */
    class ActionProvider(val injector: MailInjector) : () -> SyncRepository {
        override operator fun invoke() = injector.syncRepository
    }

    class ActionDaoProvider(val injector: MailInjector) : () -> MailSyncRunner {
        override operator fun invoke() = injector.mailSyncRunner
    }

    class ContextProvider(val injector: MailInjector) : () -> Context {
        override operator fun invoke() = injector.applicationContext
    }

    /**
     * Returns a copy with unread set to true; syncFlagActions uses it for the UN_READ flag.
     */
    internal object ClearMailFlagsAction :
        (MailEntity) -> MailEntity {
        override fun invoke(mailEntity: MailEntity): MailEntity {
            return mailEntity.copy(
                unread = true
            )
        }
    }

    /**
     * Returns a copy with isNewsletter set to false, used after an unsubscription and by
     * unflagNewsletterBridge.
     */
    internal object ClearMailFlagsMaskAction :
        (MailEntity) -> MailEntity {
        override fun invoke(mailEntity: MailEntity): MailEntity {
            return mailEntity.copy(
                isNewsletter = false
            )
        }
    }

    /**
     * Returns a copy with flagged set to false, used for any flag other than READ, UN_READ or
     * FAVORITE.
     */
    internal object ClearMailFlagsOtherAction :
        (MailEntity) -> MailEntity {
        override fun invoke(mailEntity: MailEntity): MailEntity {
            return mailEntity.copy(
                flagged = false
            )
        }
    }

    /**
     * Returns a copy with unread set to false, used for the READ flag.
     */
    internal object SetSeenFlagAction : (MailEntity) -> MailEntity {
        override fun invoke(mailEntity: MailEntity): MailEntity {
            return mailEntity.copy(
                unread = false
            )
        }
    }

    /**
     * Returns a copy with isNewsletter set to true, used by flagNewsletterBridge.
     */
    internal object SetDraftFlagAction :
        (MailEntity) -> MailEntity {
        override fun invoke(mailEntity: MailEntity): MailEntity {
            return mailEntity.copy(
                isNewsletter = true
            )
        }
    }

    private fun CoroutineScope.launchMarkAs(
        flag: String,
        action: MailAction,
        markedMailIds: MutableList<Long>,
        success: Ref.BooleanRef
    ): Job = launch {
        // One server call per action; any flag string other than the three named ones unmarks the
        // favourite.
        val mailWs = injector.mailsService
        val result = when (flag) {
            "READ" -> mailWs.markAsRead(action.mailId.toString(), action.mailFolder)
            "UN_READ" -> mailWs.markAsUnread(action.mailId.toString(), action.mailFolder)
            "FAVORITE" -> mailWs.markAsFavorite(action.mailId.toString(), action.mailFolder)
            else -> mailWs.unmarkAsFavorite(action.mailId.toString(), action.mailFolder)
        }
        // Only a Success adds the id, so the local update later touches just the mails the server
        // accepted; the list is shared with sibling launches.
        if (result is WsResult.Success<*>) {
            markedMailIds.add(action.mailId)
        }
        // Posts a network error and clears the shared flag; throwIfFailure then throws, which
        // cancels the sibling calls in the enclosing coroutineScope.
        if (result is WsResult.Failure<*>) {
            injector.accountLiveData.postValue(SendMailError.NetworkError)
            success.element = false
        }
        result.throwIfFailure()
    }

    /**
     * Sends the queued read and favourite flags (one call per mail) and unsubscriptions, per flag and
     * folder; what the server took is written to the local mails, and the actions leave the queue.
     * A network failure keeps them queued and ends the sync.
     */
    private suspend fun syncFlagActions(actions: List<MailAction>) = coroutineScope {
        // Actions are grouped by (flag value, folder), each group runs in its own launch on the
        // disk scope, and this function returns once all groups end. Example: READ on mails 1 and
        // 2 in SF_INBOX plus FAVORITE on mail 3 give two groups, ("READ", "SF_INBOX") and
        // ("FAVORITE", "SF_INBOX").
        val success = Ref.BooleanRef().apply { element = true }
        actions.groupBy { it.parameter?.getValue() to it.mailFolder }.forEach { (key, group) ->
            val (flag, folder) = key
            launch(mailStore.diskScope) {
                // A synchronized list, because the launchMarkAs children of this group may add to
                // it in parallel.
                val marked: MutableList<Long> = java.util.Collections.synchronizedList(mutableListOf())
                if (flag == null) {
                    // unsubscription: the server drops the newsletter tag and puts the mail in the trash
                    for (action in group) {
                        // Unsubscriptions run one mail at a time; a failure throws after earlier
                        // mails were already updated locally, and the rest of the group is not
                        // sent.
                        val result = injector.mailsService.unsubscribeNewsletter(folder, action.mailId)
                        if (result is WsResult.Success) {
                            updateMailList(folder, listOf(action.mailId), ClearMailFlagsMaskAction)
                            // The move is applied locally from the server's operation infos,
                            // skipped when the mail already sits in SF_TRASH.
                            if (folder != "SF_TRASH") moveWithOperationInfos(folder, "SF_TRASH", result.value.operationInfos)
                        }
                        result.throwIfFailure()
                    }
                } else {
                    // The inner coroutineScope waits for every mark call before the local update,
                    // so marked is complete when it is read.
                    coroutineScope { group.forEach { launchMarkAs(flag, it, marked, success) } }
                    // Only ids the server accepted are rewritten. Example for READ: an unread mail
                    // loses one from unreadMessagesCount, while messagesCount drops by one and
                    // gains one back.
                    updateMailList(folder, marked.toList(), when (flag) {
                        "READ" -> SetSeenFlagAction
                        "UN_READ" -> ClearMailFlagsAction
                        "FAVORITE" -> { mail: MailEntity -> mail.copy(flagged = true) }
                        else -> ClearMailFlagsOtherAction
                    })
                }
                mailDatabase.withTransaction { MarkMailsCoroutine(group, this@MailActionDataServiceImpl).invoke() }
                // Reached only when nothing above threw, so a group that failed keeps its actions
                // in the queue.
                syncRepository.deleteActions(group.map { it.actionId }.toLongArray())
            }
        }
    }

    /**
     * Returns true if at least one draft was sent; an empty list returns false at once.
     */
    private suspend fun syncDraftList(drafts: List<Mail>): Boolean = coroutineScope {
        var synced = false
        val channel = Channel<Long>()
        for (mail in drafts) {
            // The callbacks are not suspending, so each sends on the channel from a launch in this
            // coroutineScope, which also waits for those launches.
            injector.mailSyncRunner.run(
                MailSyncRequest.Sending(
                    mail.mailPkId,
                    {
                        synced = true
                        launch { channel.send(mail.id) }
                    },
                    {
                        launch { channel.send(mail.id) }
                    }
                )
            )
        }
        // One answer per draft comes back through the channel, success or not
        repeat(drafts.size) {
            channel.receive()
        }
        synced
    }

    private suspend fun syncPendingEmailList(mails: List<Mail>): Boolean {
        // Set by the error callback, which may run on another coroutine, and read after every mail
        // has answered.
        var hasBeenHibernated = false
        val syncChannel = Channel<Long>()
        for (mail in mails) {
            val mailPkId = mail.mailPkId
            // PendingEmailTickHandler gets the same channel, so the success path answers through
            // it as the error path does.
            val tickHandler = PendingEmailTickHandler(this, syncChannel, mail)
            val networkErrorCallback: (SendMailError) -> Unit = { networkError: SendMailError ->
                scope.launch {
                    PendingEmailPublisher(this@MailActionDataServiceImpl, mail, networkError)()
                }
                if (networkError is SendMailError.NetworkError) {
                    hasBeenHibernated = true
                }
                scope.launch { syncChannel.send(mail.id) }
            }
            // Mails are handed to processMail one at a time, in list order.
            processMail(mailPkId, tickHandler, networkErrorCallback)
        }
        // Wait for one result per pending mail
        for (index in 0 until mails.size) {
            syncChannel.receive()
        }
        return hasBeenHibernated
    }

    private class MailFolderRemapper(
        private val map: Map<Long, Long>,
        private val ids: MutableList<Long>,
        private val folder: String,
    ) : (MailEntity) -> MailEntity? {
        override fun invoke(mail: MailEntity): MailEntity? {
            // Matches on the server id; a mail missing from the map returns null, so
            // updateMailList leaves it out and does not count it.
            val newFolderId = map[mail.id]
            return if (newFolderId != null) {
                ids.add(mail.mailPkId)
                // Example: map {10 to 55} with destination SF_TRASH turns mail id 10 into id 55
                // with originalFolder SF_TRASH; its pk is recorded in ids.
                mail.copy(id = newFolderId, originalFolder = folder)
            } else {
                null
            }
        }
    }

    /**
     * Mails the server moved (status OK with a new uid) take their new id and the destination
     * folder, and the folder counters follow.
     */
    internal suspend fun moveWithOperationInfos(folder: String, destinationFolder: String, operationInfos: MessageOperationInfosDTO?) {
        // Example: entries (uid 10, OK, newUid 55), (uid 11, OK, no newUid) and (uid 12, an error)
        // give {10 to 55}. uid and newUid must parse as Long, or toLong throws; null infos give an
        // empty map.
        val movedIds: Map<Long, Long> = operationInfos?.msgsInfos?.flatMap { it.msgList.msg }
            ?.filter { it.status == ApiErrorCode.OK && it.newUid != null }
            ?.associate { it.uid.toLong() to it.newUid!!.toLong() } ?: emptyMap()
        // Only the moved server ids are loaded, so other mails of the folder keep their counts.
        updateMailList(folder, movedIds.keys.toList(), MailFolderRemapper(movedIds, mutableListOf(), destinationFolder))
    }

    /**
     * Mails the server did not process are dropped locally, so the next sync brings back the
     * server's copy.
     */
    internal suspend fun deleteOkButErrors(folder: String, operationInfos: MessageOperationInfosDTO?) {
        // Null infos give an empty list, which is still passed on to deleteLocalMailsCopies.
        val failedIds: List<Long> = operationInfos?.msgsInfos?.flatMap { it.msgList.msg }
            ?.filter { it.status != ApiErrorCode.OK }
            ?.map { it.uid.toLong() } ?: emptyList()
        deleteLocalMailsCopies(folder, failedIds)
    }

    /**
     * Removes the local copies of these server ids held for folder, taking them out of the counters
     * of every folder that shows them.
     */
    internal suspend fun deleteLocalMailsCopies(folder: String, ids: List<Long>) {
        // Counter changes go on one copied FolderEntity per functional name, so mails hitting the
        // same folder add up. Example: two unread mails of sizes 100 and 200 listed in SF_INBOX
        // take 2 from its unread and message counts and 300 from its size.
        mailDatabase.withTransaction {
            val folders = mutableMapOf<String, FolderEntity>()
            mailDao.findMailEntitiesByIdsInFolder(ids, folder).forEach { old: MailEntity ->
                folderDao.getInboxMessages(old.originalFolder, old.polledEmail, old.isNewsletter).forEach { folderEntity ->
                    val counted = folders.getOrPut(folderEntity.functionalName) { folderEntity.copy() }
                    if (old.unread) {
                        counted.unreadMessagesCount--
                    }
                    counted.messagesCount--
                    counted.size -= old.size
                }
            }
            // Called inside the same transaction, with the adjusted folder copies.
            DeleteLocalMailsCopiesCoroutine(folder, ids, folders, this@MailActionDataServiceImpl)()
        }
    }

    /**
     * A move the server refuses because the mail ids are unknown there drops the local copies of
     * those mails. Other errors leave the local mails as they are.
     */
    internal suspend fun handleMoveActionsError(error: WsResult.Error<*>, folder: String, ids: List<Long>) {
        // Compares only the error status; any other error leaves local mails unchanged.
        if (error.status == ApiErrorCode.BAD_MAIL_ID) {
            deleteLocalMailsCopies(folder, ids)
        }
    }

    private suspend fun updateMailList(
        folder: String,
        ids: List<Long>,
        transform: (MailEntity) -> MailEntity?
    ) {
        // Runs in one transaction. Each found mail is transformed; for a non-null result it is
        // taken out of the counters of the folders listing its old state and added to those
        // listing its new state, so a folder in both lists nets zero for messagesCount.
        mailDatabase.withTransaction {
            val folders = mutableMapOf<String, FolderEntity>()
            // Folder names cached per (folder, polled email, newsletter) key
            val folderMailKeys = mutableMapOf<String, List<String>>()

            // Mails not stored locally for these ids are ignored, and a null from transform drops
            // the mail from both the update and the counters.
            val mails = mailDao.findMailEntitiesByIdsInFolder(ids, folder).mapNotNull { old: MailEntity ->
                val new: MailEntity? = transform(old)
                if (new != null) {
                    // The two keys join originalFolder, polledEmail and isNewsletter with a fixed
                    // separator, so equal keys reuse one getInboxMessages result.
                    val oldKey = "${old.originalFolder}#&nrvnqsr&#${old.polledEmail}#&nrvnqsr&#${old.isNewsletter}"
                    val newKey = "${new.originalFolder}#&nrvnqsr&#${new.polledEmail}#&nrvnqsr&#${new.isNewsletter}"
                    val oldFolderMails = folderMailKeys[oldKey] ?: folderDao
                        .getInboxMessages(old.originalFolder, old.polledEmail, old.isNewsletter).map { folder ->
                            if (!folders.containsKey(folder.functionalName)) {
                                // The first copy of each folder is kept in folders, so later mails
                                // adjust the same copy and counts accumulate.
                                folders[folder.functionalName] = folder.copy()
                            }
                            folder.functionalName
                        }.also { folderMailKeys[oldKey] = it }
                    val newFolderMails = folderMailKeys[newKey] ?: folderDao
                        .getInboxMessages(new.originalFolder, new.polledEmail, new.isNewsletter).map { folder ->
                            if (!folders.containsKey(folder.functionalName)) {
                                folders[folder.functionalName] = folder.copy()
                            }
                            folder.functionalName
                        }.also { folderMailKeys[newKey] = it }
                    oldFolderMails.forEach { functionalName ->
                        folders[functionalName]?.let {
                            if (old.unread) {
                                it.unreadMessagesCount--
                            }
                            it.messagesCount--
                            it.size -= old.size
                        }
                    }
                    newFolderMails.forEach { functionalName ->
                        folders[functionalName]?.let {
                            if (new.unread) {
                                it.unreadMessagesCount++
                            }
                            it.messagesCount++
                            it.size += new.size
                        }
                    }
                    new
                } else {
                    null
                }
            }

            // Writes the transformed mails and every folder that was looked up, including folders
            // whose counters net to zero.
            mailDao.updateMails(mails)
            folderDao.updateAll(folders.values.toList())
        }
    }

    companion object {
        /**
         * Static accessors for code that holds a service instance, including the private
         * draftRepository.
         */
        internal fun syncRepositoryOf(service: MailActionDataServiceImpl) = service.syncRepository

        internal fun queueRepositoryOf(service: MailActionDataServiceImpl) = service.queueRepository

        internal fun draftRepositoryOf(service: MailActionDataServiceImpl) = service.draftRepository

        /**
         * Moves the mails from folder to destinationFolder on the server, then applies the
         * server's new ids locally. Returns the new ids of the mails moved.
         */
        internal suspend fun basicDestinationMoveBridge(service: MailActionDataServiceImpl, folder: String, destinationFolder: String, ids: List<Long>): List<Long> {
            // The ids go to the server as one joinToString string, using its default separator.
            val webResponse = service.injector.mailsService.moveMails(ids.joinToString(), folder, destinationFolder)
            var movedIds = emptyList<Long>()
            if (webResponse is WsResult.Success) {
                val response = webResponse.value
                //suppression des métas en cas d'erreur
                if (response.status == ApiErrorCode.OK_BUT_ERRORS_FOUND)
                    // Mails the server failed to process are removed locally before the OK ones
                    // are remapped to their new ids.
                    service.deleteOkButErrors(folder, response.operationInfos)
                service.moveWithOperationInfos(folder, destinationFolder, response.operationInfos)
                // Returns only new ids from entries with status OK; entries without a newUid are
                // skipped.
                movedIds = response.operationInfos?.msgsInfos?.flatMap { it.msgList.msg }
                    ?.filter { it.status == ApiErrorCode.OK }?.mapNotNull { it.newUid?.toLong() } ?: emptyList()
            }
            if (webResponse is WsResult.Error)
                service.handleMoveActionsError(webResponse, folder, ids)
            // Throws for any result that is not a success, so the moved ids only reach callers
            // after a successful call.
            webResponse.throwIfFailure()
            return movedIds
        }

        /**
         * Removes the newsletter tag from these inbox mails on the server, then locally.
         */
        internal suspend fun unflagNewsletterBridge(service: MailActionDataServiceImpl, ids: List<Long>) {
            val webResponse = service.injector.mailsService.deleteNewsletterTag(ids, "SF_INBOX")
            if (webResponse is WsResult.Success)
                // The local newsletter flag changes only after a Success; any other result throws
                // on the next line.
                service.updateMailList("SF_INBOX", ids, ClearMailFlagsMaskAction)
            webResponse.throwIfFailure()
        }

        /**
         * Tags these inbox mails as newsletters on the server, then locally.
         */
        internal suspend fun flagNewsletterBridge(service: MailActionDataServiceImpl, ids: List<Long>) {
            val webResponse = service.injector.mailsService.addNewsletterTag(ids, "SF_INBOX")
            if (webResponse is WsResult.Success)
                // The local newsletter flag is set only after a Success; any other result throws
                // on the next line.
                service.updateMailList("SF_INBOX", ids, SetDraftFlagAction)
            webResponse.throwIfFailure()
        }

        /**
         * An inbox newsletter leaves the newsletters, then moves to destinationFolder.
         */
        internal suspend fun newsToBasicMoveBridge(service: MailActionDataServiceImpl, destinationFolder: String, ids: List<Long>) {
            // Runs in order: if removing the tag throws, the move is not attempted; the ids stay
            // valid because untagging does not renumber mails.
            unflagNewsletterBridge(service, ids)
            basicDestinationMoveBridge(service, "SF_INBOX", destinationFolder, ids)
        }

        /**
         * The mails move to the inbox, then are tagged as newsletters under their new ids.
         */
        internal suspend fun basicToNewsMoveBridge(service: MailActionDataServiceImpl, folder: String, ids: List<Long>) {
            // The move gives the mails new ids, so the tag is applied to those; with no mail moved
            // the tag call is skipped, and a failed move throws before any tagging.
            val movedIds = basicDestinationMoveBridge(service, folder, "SF_INBOX", ids)
            if (movedIds.isNotEmpty()) flagNewsletterBridge(service, movedIds)
        }

        internal suspend fun moveToInboxBridge(service: MailActionDataServiceImpl, folder: String, ids: List<Long>) {
            // A plain move to SF_INBOX; the new ids returned by the move are not used.
            basicDestinationMoveBridge(service, folder, "SF_INBOX", ids)
        }
    }
}
