package app.result

/**
 * Why an operation failed. The kinds that come from a thrown exception keep it in [exception].
 */
sealed class DataError<out T> {

    open val exception: Throwable? get() = null

    /** The server answered with an error status; value holds the decoded answer. */
    data class Detailed<out T>(val value: T) : DataError<T>()

    /** A failure the caller turned into a value of its own. */
    data class Exceptional<out T>(val value: T) : DataError<T>()

    /** The request could not reach the server. */
    data class Network(override val exception: Throwable) : DataError<Nothing>()

    /** The server answered with an HTTP error code. */
    data class HttpError(val code: Int, val message: String?) : DataError<Nothing>()

    /** A failure described by a value of the caller's choosing. */
    data class Failure<out T>(val value: T) : DataError<T>()

    /** A failure described by a message only. */
    data class Message(val message: String) : DataError<Nothing>()

    /** Any other exception. */
    data class Exception(val message: String, override val exception: Throwable) : DataError<Nothing>()
}
