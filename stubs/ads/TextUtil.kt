// Stand-in for the Admax header-bidding SDK (not served): text helpers.
package ads

object TextUtil {
    @JvmStatic
    fun isEmpty(text: String?) = text.isNullOrEmpty()
}
