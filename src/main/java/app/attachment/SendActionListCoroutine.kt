package app.attachment

import com.welvelia.android.lordatia.R
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import mail.model.Action
import mail.model.CancellableState
import mail.model.MailAction.DeleteAction
import mail.model.MailAction.FavoriteAction
import mail.model.MailAction.ReadAction
import mail.model.MailAction.SeenAction
import mail.model.MailAction.SpamAction
import mail.model.MailOperation
import mail.model.defaultSettings

/**
 * Enqueues the actions. If they can be cancelled, offers undo for 5 seconds before confirming
 * them.
 */
internal suspend fun MailActionDataServiceImpl.sendActionListCoroutine(actionList: List<Action>) {
    // An empty list returns before the previous undo offer is aborted, so that offer stays open.
    if (actionList.isEmpty()) return

    //Abort the previous cancellable state
    eventFlowOf().value.abortCancellation.invoke()

    // Awaited so that dialogActions exists before undo is offered.
    val dialogActions = enqueueActionsAsync(actionList).await()

    //Nothing more to do when the actions can't be cancelled
    if (!dialogActions.hasCancellableActions) return

    // Launched in the outer scope so it does not hold up the undo window and outlives its
    // cancellation.
    scope.launch {
        createTempRemoteKeysBridge(actionList)
    }

    // The undo window is offered only when every action is cancellable. A mixed list goes straight
    // to clearActions.
    if (actionList.all { it.cancellable }) {
        coroutineScope {
            val firstActionType = actionList[0].type
            val firstParam = actionList[0].parameter
            // MOVE ignores the parameter, so moves to different targets still share one message.
            val sameActionType = actionList.all { action ->
                action.type == firstActionType && (
                        firstActionType == MailOperation.MOVE || action.parameter == firstParam)
            }

            val cancelMsgRes =
                if (sameActionType) {
                    when {
                        (firstActionType == MailOperation.READ_STATE && firstParam == ReadAction.Read)
                                || (firstActionType == MailOperation.SEEN_STATE && firstParam == SeenAction.Seen) ->
                            R.string.action_cancel_read
                        (firstActionType == MailOperation.READ_STATE && firstParam == ReadAction.Unread)
                                || (firstActionType == MailOperation.SEEN_STATE && firstParam == SeenAction.Unseen) ->
                            R.string.action_cancel_unread
                        firstActionType == MailOperation.SIGNAL_AS && firstParam == SpamAction.Spam ->
                            R.string.action_cancel_spam
                        firstActionType == MailOperation.SIGNAL_AS && firstParam == SpamAction.Ham ->
                            R.string.action_cancel_ham
                        firstActionType == MailOperation.MOVE ->
                            R.string.action_cancel_move
                        firstActionType == MailOperation.DELETE && firstParam == DeleteAction.DeleteSaveToTrash ->
                            R.string.action_cancel_deletion
                        firstActionType == MailOperation.FAVORITE && firstParam == FavoriteAction.Favorite ->
                            R.string.action_cancel_favorite
                        firstActionType == MailOperation.FAVORITE && firstParam == FavoriteAction.Unfavorite ->
                            R.string.action_cancel_unfavorite
                        firstActionType == MailOperation.UNSUBSCRIBE ->
                            R.string.action_cancel_unsubscribe
                        else -> R.string.action_cancel_action
                    }
                } else {
                    R.string.action_cancel_actions
                }

            val undoWindow = launch(start = CoroutineStart.LAZY) { delay(5000) }

            val cancellable = CancellableState(
                true,
                { it.getString(cancelMsgRes) },
                {
                    // Runs in this scope, so the undo callback is tied to the window's lifetime.
                    launch(injector.appExecutors.diskScope) {
                        dialogActions.cancelActions.invoke()
                    }
                },
                {
                    launch(injector.appExecutors.diskScope) { syncRepositoryOf().flagAllActionAsNonCancellable() }

                    eventFlowOf().value = defaultSettings
                    // Cancelling the window ends the delay early, so the actions are confirmed
                    // without waiting.
                    undoWindow.cancel("Abort cancellation state for actions")
                }
            )

            //Expose the cancellable state
            eventFlowOf().value = cancellable
            // The undo window lasts 5000 ms.
            undoWindow.join()

            //After 5 seconds, cancellation is no longer offered: reset the state and confirm the actions
            eventFlowOf().compareAndSet(cancellable, defaultSettings)
            dialogActions.confirmActions()
        }
    }

    clearActions()
}
