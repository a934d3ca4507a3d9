/*
 * Returns its Int argument unchanged, for use wherever an (Int) -> Int is expected.
 */
package controlpanel

object IntIdentityMapper : (Int) -> Int {
    override fun invoke(value: Int) = value
}
