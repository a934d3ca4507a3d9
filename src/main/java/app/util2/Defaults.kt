/*
 * Returns defaultValue when value is null, otherwise value itself.
 */
package app.util2

object Defaults {

    @JvmStatic
    fun <T> valueOrDefault(value: T?, defaultValue: T) = if (value == null) defaultValue else value

}
