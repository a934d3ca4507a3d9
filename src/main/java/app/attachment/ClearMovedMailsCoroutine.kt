/*
 * Deletes the queued mails with the given primary keys through the owner's queue repository.
 */
package app.attachment

class ClearMovedMailsCoroutine(
    private val owner: MailActionDataServiceImpl,
    private val ids: List<Long>
) {
    suspend fun invoke() {
        MailActionDataServiceImpl
            .queueRepositoryOf(owner)
            .deleteMailsByPrimaryKeys(ids)
    }
}
