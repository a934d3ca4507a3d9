// Stand-in for the Criteo publisher SDK (not served here): told how an interstitial loaded and showed.
package com.criteo.publisher

interface CriteoInterstitialAdListener {
    fun onAdReceived(interstitial: CriteoInterstitial)

    fun onAdFailedToReceive(code: CriteoErrorCode)

    fun onAdClicked()

    fun onAdLeftApplication()

    fun onAdOpened()

    fun onAdClosed()
}
