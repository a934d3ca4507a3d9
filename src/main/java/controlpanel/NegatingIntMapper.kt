/*
 * Flips an Int's sign. Int.MIN_VALUE overflows and stays Int.MIN_VALUE.
 */
package controlpanel

object NegatingIntMapper : (Int) -> Int {
    override fun invoke(value: Int) = -1 * value
}
