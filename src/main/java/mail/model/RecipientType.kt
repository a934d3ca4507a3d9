package mail.model

/**
 * Recipient type
 *
 */
enum class RecipientType {
    /**
     * Declaration order fixes ordinal values, so reordering changes ordinal and compareTo.
     */
    TO,
    CC,
    BCC
}
