package mail.model

/**
 * Source of a contact found in autocompletion lists
 */
enum class ContactSource {
    /** Contact does not exists in the autocompletion lists (used by default)
     */
    NONE,

    /**
     * Contact exists in the user webmail account autocompletion list
     *
     */
    REMOTE,

    /**
     * Contact exists in the device's contacts autocompletion list
     */
    DEVICE
}
