package mail.model

/**
 * Declared order sets ordinal(), so reordering changes any ordinal comparison.
 */
enum class LoadState2 {
    INITIAL, RUNNING, LOADED, FAILED, FULLY_LOADED;
}
