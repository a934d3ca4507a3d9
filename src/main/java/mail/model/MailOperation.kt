/*
 * Enumerates seven operations on a mail, such as moving or unsubscribing.
 */
package mail.model

enum class MailOperation {
    READ_STATE,
    DELETE,
    SIGNAL_AS,
    MOVE,
    UNSUBSCRIBE,
    FAVORITE,
    SEEN_STATE
}
