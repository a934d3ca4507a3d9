/*
 * Kinds of message composition: replies, forwards, or new mail.
 */
package mail.model

enum class ComposeType {
    REPLY, REPLY_ALL, FORWARD, NEW, COMPOSE
}
