// Stand-in for the Criteo publisher SDK (not served here): the ad units bids are asked for.
package com.criteo.publisher.model

open class AdUnit(val adUnitId: String)

class BannerAdUnit(adUnitId: String, val size: AdSize) : AdUnit(adUnitId)

class InterstitialAdUnit(adUnitId: String) : AdUnit(adUnitId)
