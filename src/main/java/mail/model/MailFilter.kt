package mail.model

/**
 * Allows to filter the list emails while getting them
 *
 */
enum class MailFilter {
    /**
     * Declaration order fixes ordinal values, so reordering changes ordinal and compareTo.
     */
    NONE,
    UNREAD,
    ATTACHMENTS,
    FAVORITES
}
