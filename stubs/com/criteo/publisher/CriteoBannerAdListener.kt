// Stand-in for the Criteo publisher SDK (not served here): told how a banner loaded.
package com.criteo.publisher

interface CriteoBannerAdListener {
    fun onAdReceived(view: CriteoBannerView)

    fun onAdFailedToReceive(code: CriteoErrorCode)

    fun onAdClicked()

    fun onAdLeftApplication()
}
