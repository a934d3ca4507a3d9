/*
 * Returns the given Int as is, the same behavior as IntIdentityMapper.
 */
package controlpanel

object IntPassThroughMapper : (Int) -> Int {
    override fun invoke(value: Int) = value
}
