package app.remotestatus

/**
 * Objeto usado para informar que a atualização foi instalada.
 */
object UpdateInstalled : InstallStatus
