package app.attachment

import app.database.entity.MailActionEntity

class MarkMailsCoroutine(
    private val actions: List<MailActionEntity>,
    private val owner: MailActionDataServiceImpl
) {
    suspend fun invoke() {
        // One markMail call per action, in order; repeated keys are marked again.
        for (action in actions) {
            MailActionDataServiceImpl.draftRepositoryOf(owner).markMail(action.mailPrimaryKey)
        }
    }
}
