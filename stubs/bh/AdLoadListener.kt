// Stand-in for the Admax header-bidding SDK (not served): told how the Google Ad Manager banner of
// an ad unit loaded. play-services-ads-lite 19.0.1 (the Google SDK served here) reports a failed
// load by error code (AdRequest.ERROR_CODE_*).
package bh

import com.google.android.gms.ads.AdSize

interface AdLoadListener {
    fun onAdLoaded(adSize: AdSize)

    fun onAdFailedToLoad(errorCode: Int)

    fun onAdClosed()
}
