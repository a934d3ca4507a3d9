package app.remotestatus

/**
 * Objeto usado para informar que o processo de verificação de atualização está sendo executado.
 */
object UpdateChecking : RemoteStatusState
