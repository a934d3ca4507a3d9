// Stand-in for the Criteo publisher SDK (not served here): loads the native ad of a bid. The
// stand-in server has no native ad to give.
package com.criteo.publisher.advancednative

import com.criteo.publisher.Bid
import com.criteo.publisher.CriteoErrorCode

class CriteoNativeLoader(private val listener: CriteoNativeAdListener, private val renderer: CriteoNativeRenderer?) {

    fun loadAd(bid: Bid) {
        listener.onAdFailedToReceive(CriteoErrorCode.ERROR_CODE_NO_FILL)
    }
}
