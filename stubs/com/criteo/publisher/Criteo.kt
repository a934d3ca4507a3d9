// Stand-in for the Criteo publisher SDK (not served here): asks Criteo for a bid on an ad unit.
// The stand-in server answers with the placeholder bid a test sets in servedBid, or, by default,
// no bid.
package com.criteo.publisher

import com.criteo.publisher.model.AdUnit

class Criteo private constructor() {

    companion object {
        private val INSTANCE = Criteo()

        /** The bid the stand-in server gives for every request; null: no bid. */
        @Volatile
        var servedBid: Bid? = null

        @JvmStatic
        fun getInstance() = INSTANCE
    }

    fun loadBid(adUnit: AdUnit?, listener: BidResponseListener) {
        listener.onResponse(if (adUnit == null) null else servedBid)
    }
}
