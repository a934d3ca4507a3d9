package exception

/**
 * Raised when a download cannot be handed to the system download manager.
 */
class DownloadManagerException : Exception()
