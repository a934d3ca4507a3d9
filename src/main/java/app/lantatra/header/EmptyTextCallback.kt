/*
 * Callback that reports an empty string to the text-change handler when invoked.
 */
package app.lantatra.header

class EmptyTextCallback(private val onTextChange: (String) -> Unit) : () -> Unit {
    override fun invoke() {
        onTextChange("")
    }
}
