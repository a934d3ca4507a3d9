package app.dispatch

/**
 * Receives the errors thrown by tasks run on the dispatchers' executors.
 */
fun interface ErrorListener {
    fun report(t: Throwable)
}
