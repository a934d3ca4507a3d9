// Stand-in for the Criteo publisher SDK (not served here): the interstitial of a bid. The stand-in
// server has no interstitial to give.
package com.criteo.publisher

import com.criteo.publisher.model.InterstitialAdUnit

class CriteoInterstitial(private val adUnit: InterstitialAdUnit?) {

    private var listener: CriteoInterstitialAdListener? = null

    fun setCriteoInterstitialAdListener(listener: CriteoInterstitialAdListener?) {
        this.listener = listener
    }

    fun loadAd(bid: Bid) {
        listener?.onAdFailedToReceive(CriteoErrorCode.ERROR_CODE_NO_FILL)
    }

    fun isAdLoaded() = false

    fun show() {
    }
}
