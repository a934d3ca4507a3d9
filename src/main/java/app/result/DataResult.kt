package app.result

/**
 * Outcome of a remote or local operation: a value, or an error of type E.
 */
sealed class DataResult<out T, out E> {

    data class SuccessResult<out T>(val value: T) : DataResult<T, Nothing>()

    data class ErrorResult<out E>(val error: E) : DataResult<Nothing, E>()
}
