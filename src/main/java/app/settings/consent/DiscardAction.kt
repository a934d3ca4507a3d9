/*
 * A function object that accepts any value, including null, and returns null.
 */
package app.settings.consent

object DiscardAction: (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
