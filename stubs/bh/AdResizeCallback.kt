// Stand-in for the Admax header-bidding SDK (not served): told the size of the bidder's ad once it
// is rendered, with the width it is shown at (0 when unknown).
package bh

fun interface AdResizeCallback {

    class Size(val width: Int, val height: Int)

    fun onResize(size: Size, width: Int)
}
