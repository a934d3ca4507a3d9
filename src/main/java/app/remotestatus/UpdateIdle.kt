package app.remotestatus

/**
 * Objeto usado para informar que o processo de atualização não está em andamento.
 */
object UpdateIdle : InstallStatus
