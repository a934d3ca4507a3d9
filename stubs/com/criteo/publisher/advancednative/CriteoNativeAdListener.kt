// Stand-in for the Criteo publisher SDK (not served here): told how a native ad loaded.
package com.criteo.publisher.advancednative

import com.criteo.publisher.CriteoErrorCode

interface CriteoNativeAdListener {
    fun onAdReceived(ad: CriteoNativeAd)

    fun onAdFailedToReceive(code: CriteoErrorCode)

    fun onAdLeftApplication()

    fun onAdClicked()

    fun onAdImpression()

    fun onAdClosed()
}
