package mail.model

/**
 * Pending action on an attachment.
 */
enum class PendingAction {
    NONE, ADD, REMOVE, TEMP
}
