// Stand-in for the Criteo publisher SDK (not served here): a bid, with its price.
package com.criteo.publisher

class Bid(val price: Double)
