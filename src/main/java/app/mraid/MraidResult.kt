/*
 * Outcome passed to MRAID callbacks: success, or an error with a message and an action.
 */
package app.mraid

sealed class MraidResult {

    object Success : MraidResult()

    data class Error(val message: String, val action: String) : MraidResult()
}
