/*
 * Key function that ignores its argument and always returns null.
 */
package app.settings.consent

object NullKeyFunction : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? = null
}
