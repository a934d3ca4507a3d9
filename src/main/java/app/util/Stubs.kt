package app.util

/**
 * Ignores its Boolean argument and returns Unit.
 */
fun doNothing(it: Boolean) {
}
