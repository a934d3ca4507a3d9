package mail.model

/**
 * This class is the encapsulation of an error set `status` to `STATUS_FAILED` and having
 * a specific error code
 *
 * @property errorCode the error id
 */
class StatusFailure(val errorCode: Int) {

    /**
     * Error code 42 renders as "STATUS_FAILED:42".
     */
    override fun toString(): String {
        return "STATUS_FAILED:$errorCode"
    }

    /**
     * Only errorCode decides equality, in step with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StatusFailure) return false

        return errorCode == other.errorCode
    }

    override fun hashCode(): Int {
        return errorCode.hashCode()
    }


}
