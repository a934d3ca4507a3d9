package app.attachment

import mail.model.Action
import mail.model.MailAction.SeenAction

internal suspend fun MailActionDataServiceImpl.applySeenStateCoroutine() {
    val actionList = syncRepositoryOf().getTypeSixActionsByDate()

    //Group all actions by mail, only take the first one into account
    val actionBuilder = actionList.groupBy { it.mailPrimaryKey }.values.map { it.first() }.mapNotNull {
        // Other parameters are dropped here but still deleted below.
        when (it.parameter) {
            SeenAction.Seen -> Action.seenAction(it.mailPrimaryKey, it.isCancellable)
            SeenAction.Unseen -> Action.unseenAction(it.mailPrimaryKey, it.isCancellable)
            else -> null
        }
    }

    //Enqueue the resulting actions
    enqueueActions(actionBuilder)

    //Delete all fetched actions, including the ignored ones
    syncRepositoryOf().deleteByActionIds(actionList.map { it.id }.toLongArray())
}
