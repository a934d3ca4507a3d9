/*
 * Names the three states a mailbox can be in.
 */
package mail.model

enum class MailboxState { NO_MAILBOX, HTTP_RIGHTS_DISABLED, DEFAULT }
