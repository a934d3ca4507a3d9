/*
 * Maps the numeric result codes of the mail API to named results; fromCode turns a raw or missing
 * code into one of them.
 */
package mail.model

/**
 * Code de résultat API
 *
 * @param code le code en interne à l'API mail
 */
enum class ResultCode(val code: Int) {
    OK(0),
    AUTH_ERROR(1),
    ACCOUNT_LOCKED(2),
    SERVER_ERROR(3),
    BOX_OVER_QUOTA(4),
    EXTERNAL_FOLDER_NOT_FOUND(5),
    INTERNAL_FOLDER_NOT_FOUND(6),
    JAVAMAIL_ERROR(7),
    CERTIF_ERROR(8),
    INTERNAL_ERROR(9),
    POLLING_DETECTED(10),
    TOKEN_REVOKED(11),
    OUTGOING_NOT_SENT(9000),
    UNKNOWN(-1);

    companion object {
        /**
         * A null code counts as OK. Any value with no matching entry, such as 42, gives UNKNOWN,
         * while 9000 gives OUTGOING_NOT_SENT.
         */
        fun fromCode(oneCodeResult: Int?): ResultCode {
            return when (oneCodeResult) {
                null -> OK
                else -> values().firstOrNull { it.code == oneCodeResult } ?: UNKNOWN
            }
        }
    }
}
