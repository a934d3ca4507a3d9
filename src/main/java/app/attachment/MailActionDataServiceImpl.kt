package app.attachment

import android.content.Context
import androidx.room.withTransaction
import app.database.entity.MailActionEntity
import app.mail.injection.MailInjector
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
import sync.MailSyncRunner

class MailActionDataServiceImpl : BaseAttachmentDataService() {

    /**
     * Requests are grouped by type so pending cancellable actions are fetched with one query per
     * type, not per mail.
     */
    private fun addActionsOnMailsAsync(list: List<Action>): Deferred<DialogActions> = async {
        val newActionIds = mutableListOf<Long>()
        val actionsToInsert = mutableSetOf<MailActionEntity>()
        val actionsToTransfer = mutableSetOf<MailActionEntity>()

        val groupedRequest = list.groupBy { it.type }

        groupedRequest.forEach { eachGroup ->
            val type = eachGroup.key
            val subList = eachGroup.value

            val currentActions = syncRepositoryOf(this@MailActionDataServiceImpl).getCancellableActionsByTypeAndMails(type, subList.map { it.mailId })

            subList.forEach { request ->
                val actions = currentActions.filter { it.mailPrimaryKey == request.mailId }

                // A mail with no pending action of this type always gets the request queued, even
                // one without a parameter.
                if (actions.isEmpty()) {
                    actionsToInsert.add(request.toRequest())
                    return@forEach
                }

                when (type) {
                    MailOperation.READ_STATE, MailOperation.SIGNAL_AS, MailOperation.FAVORITE -> {
                        // When pending actions exist, a request without a parameter is dropped and
                        // queues nothing.
                        val parameter = request.parameter ?: return@forEach

                        // A pending action whose parameter differs from the request's is an
                        // opposite toggle, so the two cancel out.
                        val alreadyContains = actions.filter { it.parameter?.isDifferentFrom(parameter) == true }

                        // Matching pending actions are removed instead of queuing a new one
                        if (alreadyContains.isNotEmpty()) {
                            actionsToTransfer.addAll(alreadyContains)
                            return@forEach
                        }

                        actionsToInsert.add(request.toRequest())
                    }

                    // These types always queue a new action, whatever is already pending.
                    MailOperation.SEEN_STATE, MailOperation.MOVE, MailOperation.DELETE -> actionsToInsert.add(request.toRequest())
                }
            }
        }

        // Deletions and insertions commit together or not at all.
        mailDatabase.withTransaction {
            if (actionsToTransfer.isNotEmpty()) {
                syncRepositoryOf(this@MailActionDataServiceImpl).deleteMailActions(actionsToTransfer.toList())
            }

            if (actionsToInsert.isNotEmpty()) {
                newActionIds.addAll(syncRepositoryOf(this@MailActionDataServiceImpl).insertMailActions(actionsToInsert.toList()))
            }
        }

        // Only newly inserted ids are run or undone; pending actions removed above are not
        // restored by undo, and hasAction is false when everything cancelled out.
        DialogActions(
            hasAction = newActionIds.isNotEmpty(),
            action = {
                runActions(newActionIds.toLongArray())
            },
            undoListener = {
                undoActions(newActionIds)
            }
        )
    }

    private suspend fun addSeenAction(mailId: Long, seenState: Boolean): Unit = withContext(Dispatchers.IO) {
        val request = if (seenState) Action.seen(mailId, false) else Action.unseen(mailId, false)

        mailDatabase.withTransaction {
            // Pending actions keyed to this mail are cleared first, so only the new seen state
            // remains queued.
            syncRepositoryOf(this@MailActionDataServiceImpl).deleteByMailPrimaryKeys(mailIds = listOf(mailId))
            syncRepositoryOf(this@MailActionDataServiceImpl).insertMailActions(listOf(request.toRequest()))
        }
    }

    private suspend fun removeActionList(actionPrimaryKey: LongArray): Unit = withContext(Dispatchers.IO) {
        syncRepositoryOf(this@MailActionDataServiceImpl).deleteByActionIds(actionPrimaryKey)
    }

    /**
     * Lookups run concurrently; mails not found are skipped, deletable ones get a delete and the
     * rest a move.
     */
    private suspend fun removeMails(mailId: List<Long>): List<Action> = coroutineScope {
        mailId.map { eachId ->
            async {
                queueRepositoryOf(this@MailActionDataServiceImpl).findMailSummaryByKey(eachId)
            }
        }.awaitAll().mapNotNull { each ->
            each?.let { mail -> if (mail.canDelete) Action.delete(mail.pkId) else Action.move(mail.pkId) }
        }.also { actions ->
            enqueueActions(actions)
        }
    }

    class ActionProvider(val injector: MailInjector) : () -> SyncRepository {
        override operator fun invoke() = injector.actionService
    }

    class ActionDaoProvider(val injector: MailInjector) : () -> MailSyncRunner {
        override operator fun invoke() = injector.casClient
    }

    class ContextProvider(val injector: MailInjector) : () -> Context {
        override operator fun invoke() = injector.applicationContext
    }
}
