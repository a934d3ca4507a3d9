/*
 * Deletes the mail actions in idsToClean that appear in none of the five lists of actions to keep,
 * using the service's sync repository.
 */
package app.attachment

import app.database.entity.MailActionEntity

public class CleanupAndOptimizeCoroutine(
    private val service :MailActionDataServiceImpl,
    private val idsToClean :List<MailActionEntity>,
    private val actionsToFilter :List<MailActionEntity>,
    private val actionsToMove :List<MailActionEntity>,
    private val actionsToCopy :List<MailActionEntity>,
    private val actionsToRename :List<MailActionEntity>,
    private val actionsToSimilar :List<MailActionEntity>)
{
    suspend operator fun invoke() {
        val syncRepository = service.syncRepository
        // List minus drops every element equal to any element of the combined lists and keeps the
        // rest in their original order.
        val items = idsToClean - (actionsToFilter + actionsToMove + actionsToCopy + actionsToRename + actionsToSimilar)
        syncRepository.deleteMailActions(items)
    }
}
