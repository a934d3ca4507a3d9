package mail.model

/**
 * List of possible result error codes when sending a mail
 */
enum class SendResultCode {
    /**
     * Declaration order fixes ordinal values, so reordering changes ordinal and compareTo.
     */
    OK_BUT_ERRORS,
    OK_BUT_ERRORS_AND_OVERQUOTA,
    BAD_MAIL_RECIPIENTS,
    ADD_ATTCHMENT_FILE_NOT_FOUND,
    BAD_MAIL_ID,
    DEFAULT,
    ATTACHMENT_TOTAL_OVERSIZED,
    ONE_ATTACHMENT_OVERSIZED
}
