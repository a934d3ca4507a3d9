// Stand-in for the Admax header-bidding SDK (not served): the size an ad was rendered at, in dp.
package ads

object Dimensions {
    class Size(val width: Int, val height: Int)
}
