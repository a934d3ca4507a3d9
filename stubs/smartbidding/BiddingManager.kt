// Stand-in for the Smart AdServer bidding SDK (not served): asks the ad server for a bid on a
// placement. The stand-in server answers with the placeholder bid a test sets in servedBid, or, by
// default, that it has no ad.
package smartbidding

import android.content.Context
import com.smartadserver.android.library.exception.SASNoAdToDeliverException
import smartmodel.AdPlacement

class BiddingManager(
    private val context: Context?,
    private val placement: AdPlacement?,
    private val format: BiddingFormat,
    private val currency: String,
    private var listener: Listener?
) {

    companion object {
        /** The bid the stand-in server gives for every request; null: it has no ad. */
        @Volatile
        var servedBid: BiddingAdResponse? = null

        /** The page names of the requests sent, in order. */
        val requestedPages: MutableList<String?> = java.util.Collections.synchronizedList(mutableListOf())
    }

    interface Listener {
        fun onBiddingLoaded(bid: BiddingAdResponse)

        fun onBiddingFailed(e: Exception)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun load() {
        if (placement == null) {
            listener?.onBiddingFailed(IllegalStateException("No placement"))
            return
        }
        requestedPages.add(placement.pageName)
        val bid = servedBid
        if (bid != null) listener?.onBiddingLoaded(bid)
        else listener?.onBiddingFailed(SASNoAdToDeliverException("No ad to deliver for page ${placement.pageName}"))
    }
}
