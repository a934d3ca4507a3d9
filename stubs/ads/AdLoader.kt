// Stand-in for the maker's ad library native-ad loader (Smart AdServer underneath, not served): it
// serves no ads; every load() answers "no ad available" through the listener.
package ads

import android.content.Context
import aderrors.NoAdAvailableException

class AdLoader(context: Context, val config: AdConfig) {

    interface AdLoadListener {
        fun onAdLoaded(nativeAdElement: NativeAd)

        fun onAdFailed(e: Exception)
    }

    private var listener: AdLoadListener? = null

    fun setListener(listener: AdLoadListener?) {
        this.listener = listener
    }

    fun load() {
        listener?.onAdFailed(NoAdAvailableException("No ad for page ${config.pageId}"))
    }
}
