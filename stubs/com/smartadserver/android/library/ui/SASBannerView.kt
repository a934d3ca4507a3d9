// Stand-in for the Smart AdServer display SDK banner (not served). Its server has no ad of its own:
// a load answers "no ad to deliver" through BannerListener.onBannerAdFailedToLoad, unless a
// third-party bid with a price is handed in, which it shows as a plain placeholder ad. Listeners
// are told on the main thread.
package com.smartadserver.android.library.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.smartadserver.android.library.exception.SASNoAdToDeliverException
import com.smartadserver.android.library.thirdpartybidding.SASBidderAdapter
import smartbidding.BiddingAdResponse
import smartmodel.AdElement
import smartmodel.AdPlacement

open class SASBannerView(context: Context) : FrameLayout(context) {

    interface BannerListener {
        fun onBannerAdLoaded(bannerView: SASBannerView, adElement: AdElement)

        fun onBannerAdFailedToLoad(bannerView: SASBannerView, exception: Exception)

        fun onBannerAdClicked(bannerView: SASBannerView)

        fun onBannerAdExpanded(bannerView: SASBannerView)

        fun onBannerAdCollapsed(bannerView: SASBannerView)

        fun onBannerAdResized(bannerView: SASBannerView)

        fun onBannerAdClosed(bannerView: SASBannerView)

        fun onBannerAdVideoEvent(bannerView: SASBannerView, videoEvent: Int)
    }

    private var bannerListener: BannerListener? = null

    /** Shown while an ad loads. */
    var loaderView: View? = null

    private var parallaxMarginTop = 0

    fun setBannerListener(listener: BannerListener?) {
        bannerListener = listener
    }

    fun setParallaxMarginTop(marginTop: Int) {
        parallaxMarginTop = marginTop
    }

    fun loadAd(adPlacement: AdPlacement) {
        executeOnUIThread {
            bannerListener?.onBannerAdFailedToLoad(this, SASNoAdToDeliverException("No ad to deliver for page ${adPlacement.pageName ?: adPlacement.pageId}"))
        }
    }

    /** The bid wins against the server's own ads (none) when it has a price; the SDK renders it. */
    fun loadAd(adPlacement: AdPlacement, bidderAdapter: SASBidderAdapter) {
        if (bidderAdapter.price <= 0.0) return loadAd(adPlacement)
        executeOnUIThread {
            removeAllViews()
            addView(TextView(context).apply { text = "Ad from ${bidderAdapter.winningSSPName}" })
            bidderAdapter.primarySDKDisplayedBidderAd()
            bannerListener?.onBannerAdLoaded(this, AdElement(0L, 0, 0))
        }
    }

    /** Shows a bid won on Smart's own bidding, as a plain placeholder ad. */
    fun loadAd(bid: BiddingAdResponse) {
        executeOnUIThread {
            removeAllViews()
            addView(TextView(context).apply { text = "Ad from smart" })
            bannerListener?.onBannerAdLoaded(this, AdElement(0L, 300, 250))
        }
    }

    /** Runs the task on the UI thread: at once when called there, else posted to it. */
    fun executeOnUIThread(task: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else Handler(Looper.getMainLooper()).post(task)
    }

    /** The height that fits the loaded ad at the view's width; 0 with no ad. */
    fun getOptimalHeight(): Int = 0

    /** Whether the ad is shown expanded over the screen; never, with no ad. */
    fun isExpanded(): Boolean = false

    /** Releases the banner: it tells its listener nothing more. */
    fun onDestroy() {
        bannerListener = null
    }
}
