package app.attachment

import mail.model.Action
import mail.model.MailAction.SeenAction

internal suspend fun MailActionDataServiceImpl.applySeenStateCoroutine() {
    val actionList = syncRepositoryOf().getTypeSixActionsByDate()

    //Group all actions by mail, only take the first one into account
    val actionBuilder = actionList.groupBy { it.mailPrimaryKey }.values.map { it.first() }.mapNotNull {
        // Other parameters are dropped here but still deleted below.
        when (it.parameter) {
            SeenAction.Seen -> Action.markRead(it.mailPrimaryKey, it.cancellable)
            SeenAction.Unseen -> Action.markUnread(it.mailPrimaryKey, it.cancellable)
            else -> null
        }
    }

    //Enqueue the resulting actions: the latest seen state of each mail becomes its read state
    enqueueActions(actionBuilder)

    //Delete all fetched actions, including the ignored ones
    syncRepositoryOf().deleteActions(actionList.map { it.actionId }.toLongArray())
}
