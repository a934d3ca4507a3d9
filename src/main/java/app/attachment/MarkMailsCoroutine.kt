package app.attachment

import app.database.entity.MailAction

internal class MarkMailsCoroutine(
    private val actions: List<MailAction>,
    private val owner: MailActionDataServiceImpl
) {
    suspend fun invoke() {
        // One markMail call per action, in order; repeated keys are marked again.
        for (action in actions) {
            MailActionDataServiceImpl.draftRepositoryOf(owner).deleteMailErrorByMailId(action.mailPrimaryKey)
        }
    }
}
