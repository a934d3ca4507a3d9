package app.remotestatus

/**
 * Classe usada para informar o progresso do download de uma atualização.
 *
 * @property bytesDownloaded total de bytes já baixados.
 * @property totalBytesToDownload total de bytes da atualização.
 */
data class GoogleUpdateDownloading(
    val bytesDownloaded: Long,
    val totalBytesToDownload: Long
) : InstallStatus
