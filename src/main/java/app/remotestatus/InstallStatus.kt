package app.remotestatus

/**
 * Progress of a flexible Play update: installed or none (UpdateInstalled), downloading
 * (GoogleUpdateDownloading) or downloaded and waiting to be installed (UpdateIdle).
 */
sealed interface InstallStatus
