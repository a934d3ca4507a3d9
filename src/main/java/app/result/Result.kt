/*
 * Models an outcome as a value, an error, or both at once; the Nothing type arguments let Success
 * and Failure fit any Result type.
 */
package app.result

sealed class Result<out R : Any, out E : Any> {

    class Success<R : Any>(val result: R) : Result<R, Nothing>() {
        override fun toString(): String {
            return ""
        }
    }

    class Failure<E : Any>(val error: E) : Result<Nothing, E>() {
        override fun toString(): String {
            return ""
        }
    }

    class Partial<R : Any, E : Any>(val result: R, val error: E) : Result<R, E>() {
        override fun toString(): String {
            return ""
        }
    }
}
