// Stand-in for the maker's services-core password generator (not served): a random password made
// of the given number of 8-character groups.
package app.security

import app.files.PasswordGeneratorChars

object PasswordGenerator {

    @JvmStatic
    fun generate(groups: Int): CharArray = PasswordGeneratorChars.random(8 * groups)
}
