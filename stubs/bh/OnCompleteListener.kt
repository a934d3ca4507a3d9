// Stand-in for the Admax header-bidding SDK (not served): told the outcome of a demand request.
package bh

fun interface OnCompleteListener {
    fun onComplete(result: DemandResult)
}
