/*
 * Turns a boolean dismiss callback into a no-argument action that always passes false.
 */
package app.lantatra.header

internal class DismissCallbackAction(private val onDismiss: (Boolean) -> Unit) : (() -> Unit) {
        override fun invoke() { onDismiss(false) }
    }
