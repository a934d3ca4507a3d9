package mail.model

/**
 * Contact kind
 *
 */
enum class ContactKind {
    /**
     * Declaration order fixes ordinal values, so reordering changes ordinal and compareTo.
     */
    PROFESSIONAL,
    PERSONAL
}
