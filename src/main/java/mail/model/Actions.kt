/*
 * Holds shared action constants and the mapping of an Action to its database entity.
 */
package mail.model

import app.database.entity.MailActionEntity

val defaultSettings = CancellableState(cancellable = false)
/**
 * Action types impacting mail flags
 */
val flagActions = listOf(MailOperation.SEEN_STATE, MailOperation.READ_STATE, MailOperation.UNSUBSCRIBE, MailOperation.FAVORITE)

val moveActions = listOf(MailOperation.MOVE, MailOperation.DELETE, MailOperation.SIGNAL_AS)

/**
 * Copies each field one to one, except that mailId goes into mailPrimaryKey.
 */
fun Action.toRequest() = MailActionEntity(
    type = type,
    parameter = parameter,
    mailPrimaryKey = mailId,
    cancellable = cancellable
)
