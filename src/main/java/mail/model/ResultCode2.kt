package mail.model

/**
 * The result code, that is to define either the call to the service succeeded or not.
 */
enum class ResultCode2 {
    OK,
    KO,
    /**
     * Used when the call's outcome is neither confirmed OK nor KO.
     */
    UNKNOWN,
}
