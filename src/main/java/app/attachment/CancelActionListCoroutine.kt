package app.attachment

/**
 * Cancelling removes the pending actions with these ids from the sync repository.
 */
internal fun MailActionDataServiceImpl.cancelActionListCoroutine(actionList: LongArray) {
    syncRepositoryOf().deleteByActionIds(actionList)
}
