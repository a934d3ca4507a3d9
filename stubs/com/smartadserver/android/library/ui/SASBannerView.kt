// Stand-in for the Smart AdServer display SDK banner (not served). It serves no ads: every load
// answers "no ad to deliver" through BannerListener.onBannerAdFailedToLoad.
package com.smartadserver.android.library.ui

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.smartadserver.android.library.exception.SASNoAdToDeliverException
import com.smartadserver.android.library.thirdpartybidding.SASBidderAdapter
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
        bannerListener?.onBannerAdFailedToLoad(this, SASNoAdToDeliverException("No ad to deliver for page ${adPlacement.pageName ?: adPlacement.pageId}"))
    }

    fun loadAd(adPlacement: AdPlacement, bidderAdapter: SASBidderAdapter) {
        loadAd(adPlacement)
    }

    /** Runs the task on the UI thread: at once when called there, else posted to it. */
    fun executeOnUIThread(task: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else post(task)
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
