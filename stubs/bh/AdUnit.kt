// Stand-in for the Admax header-bidding SDK ad unit (not served): asks its bidders (the SDK's own
// bidding.SmartBidder and bidding.CriteoBidder, on the Smart and Criteo stand-ins) for bids on the
// placement of the given Smart banner and hands the best one to the bidder adapter; as a fallback
// it loads a Google Ad Manager banner. There is no Admax server to give the bidders' configuration:
// the Smart bidder bids on the ad unit's id as page name, site 292568 and format 29056 (the app's
// banner placements), the Criteo bidder on the ad unit's id. The Google banner needs Play services
// (not under Robolectric): load() answers "no fill" to the listener. Like the SDK it reads the TCF
// consent the app stores (IABTCF_PurposeConsents): without consent to purpose 1 it asks no bidder.
package bh

import ads.AdEnvironment
import ads.AdType
import ads.Dimensions
import bidding.BidCallback
import bidding.BidResult
import bidding.CriteoBidder
import bidding.SmartBidder
import com.criteo.publisher.model.AdSize
import com.google.android.gms.ads.AdRequest
import com.smartadserver.android.library.ui.SASBannerView
import com.welvelia.android.lordatia.app.inbox.AdmaxBidderAdapter
import common.AdmaxListener
import androidx.preference.PreferenceManager
import org.json.JSONObject
import java.util.UUID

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
    fun fetchDemand(bidderAdapter: AdmaxBidderAdapter, onCompleteListener: OnCompleteListener) {
        AdEnvironment.context = bannerView.context.applicationContext
        val purposes = PreferenceManager.getDefaultSharedPreferences(bannerView.context).getString("IABTCF_PurposeConsents", null)
        if (purposes != null && !purposes.startsWith("1")) return onCompleteListener.onComplete(DemandResult.NO_BIDS)
        AdEnvironment.bannerSize = AdSize(width, height)
        val bids = mutableListOf<BidResult>()
        var answers = 0
        val callback = object : BidCallback {
            override fun onBidReady(bidResult: BidResult) = answer(bidResult)
            override fun onError(e: Exception) = answer(null)
            override fun onAdRendered(renderedSize: Dimensions.Size) {
                resizeCallback?.onResize(AdResizeCallback.Size(renderedSize.width, renderedSize.height), 0)
            }
            override fun onAdReadyToShow() {}
            override fun onAdFailed() {}
            override fun onAdClosed() {}
            override fun onAdOpened() {}

            @Synchronized
            fun answer(bid: BidResult?) {
                bid?.let(bids::add)
                if (++answers < 2) return
                val winner = bids.maxByOrNull { it.price }
                if (winner == null) return onCompleteListener.onComplete(DemandResult.NO_BIDS)
                val targeting = HashMap<String, String>()
                winner.targeting.forEach { (key, value) -> targeting[key.toString()] = value.toString() }
                targeting["hb_size"] = "${width}x$height"
                targeting["hb_cache_id"] = UUID.randomUUID().toString()
                bidderAdapter.update(targeting)
                onCompleteListener.onComplete(DemandResult.SUCCESS)
            }
        }
        val smartConfig = JSONObject().put("site_id", "292568").put("page_id", configId).put("format_id", "29056")
            .put("target", keyword ?: "").put("cur", "USD")
        SmartBidder(AdType.BANNER, configId, smartConfig, bannerView).loadBid2(callback)
        CriteoBidder(AdType.BANNER, callback, configId, JSONObject().put("adunit_id", configId), bannerView).loadBid2(callback)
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
