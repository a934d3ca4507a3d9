// Stand-in for the Admax header-bidding SDK (not served): what a bidder adapter tells the ad unit
// it bids for once the primary SDK shows the bidder's ad.
package common

interface AdmaxListener {
    fun setWaitingForAd(waitingForAd: Boolean)

    fun isAdShown(): Boolean

    fun showAd()
}
