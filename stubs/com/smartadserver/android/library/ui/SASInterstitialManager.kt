// Stand-in for the Smart AdServer interstitial SDK (not served): shows the interstitial of a bid.
// The stand-in server has no interstitial to give: a load answers "no ad to deliver".
package com.smartadserver.android.library.ui

import android.content.Context
import com.smartadserver.android.library.exception.SASNoAdToDeliverException
import smartbidding.BiddingAdResponse
import smartmodel.AdElement

class SASInterstitialManager(private val context: Context?, private val bid: BiddingAdResponse) {

    interface InterstitialListener {
        fun onInterstitialAdLoaded(interstitial: SASInterstitialManager, adElement: AdElement)

        fun onInterstitialAdFailedToLoad(interstitial: SASInterstitialManager, exception: Exception)

        fun onInterstitialAdFailedToShow(interstitial: SASInterstitialManager, exception: Exception)

        fun onInterstitialAdShown(interstitial: SASInterstitialManager)

        fun onInterstitialAdDismissed(interstitial: SASInterstitialManager)

        fun onInterstitialAdClicked(interstitial: SASInterstitialManager)

        fun onInterstitialAdVideoEvent(interstitial: SASInterstitialManager, videoEvent: Int)
    }

    private var listener: InterstitialListener? = null

    fun setInterstitialListener(listener: InterstitialListener?) {
        this.listener = listener
    }

    fun loadAd() {
        listener?.onInterstitialAdFailedToLoad(this, SASNoAdToDeliverException("No interstitial to deliver"))
    }

    fun show() {
        listener?.onInterstitialAdFailedToShow(this, IllegalStateException("No interstitial loaded"))
    }
}
