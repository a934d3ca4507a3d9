/*
 * Negates its Int input, for example 5 to -5, as NegatingIntMapper does.
 */
package controlpanel

object NegatingIntMapperCopy : (Int) -> Int {
    override fun invoke(value: Int) = -1 * value
}
