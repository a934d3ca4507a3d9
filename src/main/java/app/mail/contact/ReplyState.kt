package app.mail.contact

/**
 * Types of actions that a user has done on a message
 */
enum class ReplyState {
    REPLY, FORWARD, NONE;

    companion object {
        fun fromFlags(
            replied: Boolean,
            forwarded: Boolean,
        ): ReplyState {
            // Replied takes priority when both flags are set; with neither flag set the result is
            // NONE.
            return if (replied) {
                ReplyState.REPLY
            } else if (forwarded) {
                ReplyState.FORWARD
            } else
                ReplyState.NONE
        }
    }
}
