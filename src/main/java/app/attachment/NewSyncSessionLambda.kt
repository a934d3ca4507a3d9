package app.attachment

private suspend fun newSyncSession(service: MailDataServiceImpl): Unit {
    service.getHeaderTimestamps().clear()
    service.setSyncing(false)
    val folder = service.getLastFolder()
    // One past the stored timestamp; null when there is no last folder or timestamp.
    val tsFolderFrom: Long? = folder?.let { service.getFolderTimestamps()[it] }?.plus(1L)

    service.getMailRepositoryOf(service).alterSessionRevisionDates(
        folder,
        service.getLastQuery(),
        service.getLoadedFlag(),
        tsFolderFrom,
        service.getLastMailKey()
    )
    service.getCancelCallback()?.let {
        // Cleared before calling so the callback runs only once.
        service.setCancelCallback(null)
        it()
    }
}
