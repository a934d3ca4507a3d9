/*
 * Deletes the given mail actions from the sync repository by passing their actionIds as one long
 * array.
 */
package app.attachment

import app.database.entity.MailAction

internal class SyncActionsIdsCoroutine(
    private val service :MailActionDataServiceImpl,
    private val actions :List<MailAction>)
{
    public suspend operator fun invoke(): Unit =
        service.syncRepository.deleteActions(actions.map(MailAction::actionId).toLongArray())
}
