// Stand-in for the maker's SDK string helpers (not served), used by the in-tree
// com.dalrera account data classes.
package app.text

object StringUtils {

    @JvmStatic
    fun isEmpty(value: CharSequence?): Boolean = value == null || value.length == 0

    @JvmStatic
    fun emptyIfNull(value: String?): String = value ?: ""
}
