package mail.model

/**
 * Enumerate the possible reason to why a recipient was rejected
 */
enum class RejectionReason {
    /**
     * The recipient address was rejected because the server consider it to be a spam to send to.
     */
    CONSIDERED_AS_SPAM,

    /**
     * The recipient address was rejected because its address was probably invalid or unknown because he do not exists in the server host.
     */
    ADDRESS_REJECTED;
}
