package authentication.network

/**
 * A token, account or profile request that failed on the network (I/O error or error body).
 */
class NetworkException : Exception {
    constructor(message: String?) : super(message)
    constructor(cause: Throwable) : super(cause)
}
