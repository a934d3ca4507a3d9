// Stand-in for the maker's legacy-credentials key holder (not served): the seed the old app
// derived its encrypted preference names from.
package app.util

object AddressField {
    val keySeed: String = "lordatia"
}
