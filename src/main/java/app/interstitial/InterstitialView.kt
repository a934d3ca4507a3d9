/*
 * Interstitial variant of the MRAID base view: it builds its MRAID view with the interstitial
 * placement type, closes through the controller, and forwards close requests to one listener.
 */
package app.interstitial

import android.content.Context
import android.util.AttributeSet
import app.mraid.MraidBaseView
import app.mraid.MraidView
import app.mraid.PlacementType
import com.criteo.publisher.n2_2

open class InterstitialView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MraidBaseView(context, attrs) {
    override fun createMraidView(): MraidView {
        return n2_2.Z().O1(PlacementType.INTERSTITIAL, this)
    }

    open fun close() {
        mraidController.close()
    }

    /**
     * Only one listener is kept; a later set call replaces it, and firing before any is set does
     * nothing.
     */
    private var closeRequestedListener: (() -> Unit)? = null

    open fun fireCloseRequested() {
        closeRequestedListener?.invoke()
    }

    open fun setOnCloseRequestedListener(onCloseRequestedListener: () -> Unit) {
        closeRequestedListener = onCloseRequestedListener
    }
}
