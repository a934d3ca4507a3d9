/*
 * Reply or forward marker for a mail; the mapper picks Replied over Forwarded when both flags are
 * set.
 */
package app.mailitem

enum class ReplyForwardState {
    None, Replied, Forwarded;
}
