/*
 * Models a web-service outcome as Success with a value, Error with an API status plus an optional
 * mnemonic and details, or Failure with an optional message and a throwable. throwIfFailure
 * rethrows a Failure's cause and passes the other cases through unchanged.
 */
package ws.support

import app.mail.convert.ApiErrorCode
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatusDetails

sealed class WsResult<out S> {
    data class Success<out S>(
        val value: S,
    ) : WsResult<S>()

    data class Error<out S>(
        val status: ApiErrorCode,
        val value: S,
        val mnemonic: String? = null,
        val detailList: List<WsEmbeddedStatusDetails>? = null,
    ) : WsResult<S>() {
        // Formats as "code:mnemonic" followed by ":detailCode" of the first detail, if any
        override fun toString(): String {
            // For example, status code 12 named X with no mnemonic and a first detail of code D
            // gives 12:X:D.
            return status.code.toString() + ":" + (mnemonic ?: status.name) + (detailList?.getOrNull(0)?.let { ":" + it.code } ?: "")
        }
    }

    data class Failure<out S>(
        val message: String? = null,
        val cause: Throwable,
    ) : WsResult<S>() {
        override fun toString(): String {
            return message.toString()
        }
    }
}

fun <T> WsResult<T>.throwIfFailure(): WsResult<out T> {
    if (this is WsResult.Failure) {
        throw cause
    }

    return this
}
