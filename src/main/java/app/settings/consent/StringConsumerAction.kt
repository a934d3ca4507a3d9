/*
 * Hands the stored text to onConsume each time it is called.
 */
package app.settings.consent

internal class StringConsumerAction(
    private val onConsume: (String) -> Unit,
    private val text: String
) : () -> Unit {
    override fun invoke() {
        onConsume(text)
    }
}
