package app.attachment

import app.database.entity.MailAction

internal class MarkMailsCoroutine(
    private val actions: List<MailAction>,
    private val owner: MailActionDataServiceImpl
) {
    suspend fun invoke() {
        // One call per action, in order: the mail's stored send error is cleared; repeated keys are
        // cleared again.
        for (action in actions) {
            MailActionDataServiceImpl.draftRepositoryOf(owner).deleteMailErrorByMailId(action.mailPrimaryKey)
        }
    }
}
