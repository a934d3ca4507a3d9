// Stand-in for the Criteo publisher SDK (not served here): the banner of a bid. The stand-in shows
// the bid as a plain placeholder ad.
package com.criteo.publisher

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.criteo.publisher.model.BannerAdUnit

class CriteoBannerView(context: Context?, private val adUnit: BannerAdUnit?) : FrameLayout(context!!) {

    private var listener: CriteoBannerAdListener? = null

    fun setCriteoBannerAdListener(listener: CriteoBannerAdListener?) {
        this.listener = listener
    }

    fun loadAd(bid: Bid) {
        removeAllViews()
        addView(TextView(context).apply { text = "Ad from criteo" })
        listener?.onAdReceived(this)
    }
}
