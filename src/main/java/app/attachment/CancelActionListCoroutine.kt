package app.attachment

/**
 * Cancelling removes the pending actions with these ids from the sync repository.
 */
internal suspend fun MailActionDataServiceImpl.cancelActionListCoroutine(actionList: LongArray) {
    syncRepositoryOf().deleteActions(actionList)
}
