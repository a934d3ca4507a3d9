// Stand-in for the Criteo publisher SDK (not served here): told the bid for an ad unit, or null.
package com.criteo.publisher

fun interface BidResponseListener {
    fun onResponse(bid: Bid?)
}
