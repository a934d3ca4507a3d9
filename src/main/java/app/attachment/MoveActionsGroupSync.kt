/*
 * Loads the summaries of the given mail ids in one folder and groups them by the mode transition
 * each mail's move implies. It then hands each group's ids to the matching bridge on the owner
 * service. The settings must be a CustomAction, or the cast throws. Its value picks the transition
 * and, for some groups, the destination.
 */
package app.attachment

import mail.model.Action
import mail.model.Mail
import mail.model.MailAction
import mail.model.MailAction.CustomAction
import mail.model.ModeTransition

class MoveActionsGroupSync(
    private val owner: MailActionDataServiceImpl,
    private val ids: List<Long>,
    private val folder: String,
    private val settings: MailAction
) {
    suspend fun invoke() {
        // Mails that this lookup does not return get no action at all.
        val mails: List<Mail> = MailActionDataServiceImpl.queueRepositoryOf(owner).findMailSummariesByIdsInFolder(ids, folder)
        // Group the mails by the mode transition their move implies, then handle each group
        val grouped = mails.groupBy { mail: Mail ->
            Action.moveTypeFor(mail, (settings as CustomAction).getValue())
        }
        // groupBy keeps input order, so mails 1 and 3 mapping to BASIC become BASIC to [1, 3].
        val idsByMode = grouped.mapValues { (_, group) -> group.map { it.id } }
        for ((mode, modeIds) in idsByMode) {
            // Other transitions fall to the empty else, and their mails stay as they are.
            when (mode) {
                ModeTransition.BASIC -> {
                    MailActionDataServiceImpl.basicDestinationMoveBridge(owner, folder, (settings as CustomAction).getValue(), modeIds)
                }
                ModeTransition.NEWS_TO_PERTINENT -> {
                    MailActionDataServiceImpl.unflagNewsletterBridge(owner, modeIds)
                }
                ModeTransition.NEWS_TO_BASIC -> {
                    MailActionDataServiceImpl.newsToBasicMoveBridge(owner, (settings as CustomAction).getValue(), modeIds)
                }
                ModeTransition.PERTINENT_TO_NEWS -> {
                    MailActionDataServiceImpl.flagNewsletterBridge(owner, modeIds)
                }
                ModeTransition.BASIC_TO_NEWS -> {
                    MailActionDataServiceImpl.basicToNewsMoveBridge(owner, folder, modeIds)
                }
                ModeTransition.BASIC_TO_PERTINENT -> {
                    MailActionDataServiceImpl.moveToInboxBridge(owner, folder, modeIds)
                }
                else -> {}
            }
        }
    }
}
