// Stand-in for the Admax header-bidding SDK ad unit (not served): asks for bids on a placement of
// the given Smart banner and, as a fallback, loads a Google Ad Manager banner. It serves no ads:
// a demand request answers NO_BIDS and load() answers "no fill" to the listener.
package bh

import com.google.android.gms.ads.AdRequest
import com.smartadserver.android.library.thirdpartybidding.SASBidderAdapter
import com.smartadserver.android.library.ui.SASBannerView
import common.AdmaxListener

class AdUnit(
    val configId: String,
    val bannerView: SASBannerView,
    val width: Int,
    val height: Int
) : AdmaxListener {

    /** Keyword targeting of the Google Ad Manager request. */
    var keyword: String? = null

    var listener: AdLoadListener? = null

    var resizeCallback: AdResizeCallback? = null

    private var waitingForAd = false
    private var adShown = false

    /** Asks the bidders for this ad unit; the winning bid goes to bidderAdapter. */
    fun fetchDemand(bidderAdapter: SASBidderAdapter, onCompleteListener: OnCompleteListener) {
        onCompleteListener.onComplete(DemandResult.NO_BIDS)
    }

    /** Loads the Google Ad Manager banner. */
    fun load() {
        listener?.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL)
    }

    override fun setWaitingForAd(waitingForAd: Boolean) {
        this.waitingForAd = waitingForAd
    }

    override fun isAdShown(): Boolean = adShown

    override fun showAd() {
        adShown = true
    }
}
