package ws.support

/**
 * Rethrows a Failure's cause; Success and Error pass through unchanged.
 */
fun <T> WsResult2<T>.throwIfFailure(): WsResult2<out T> {
    if (this is WsResult2.Failure) {
        throw cause
    }

    return this
}
