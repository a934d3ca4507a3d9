// Stand-in for the maker's ad library native-ad loader (Smart AdServer underneath, not served). Like
// the SDK it reads the TCF consent the app stores (IABTCF_PurposeConsents in the default shared
// preferences): without consent to purpose 1 it sends no request. A request is answered with the
// ad set in servedAd (a plain placeholder ad) or, by default, "no ad available".
package ads

import android.content.Context
import androidx.preference.PreferenceManager
import aderrors.NoAdAvailableException

class AdLoader(private val context: Context, val config: AdConfig) {

    companion object {
        /** The ad the stand-in server gives for every request; null: it has no ad. */
        @Volatile
        var servedAd: NativeAd? = null

        /** The page ids of the requests sent, in order. */
        val requestedPageIds: MutableList<Long> = java.util.Collections.synchronizedList(mutableListOf())
    }

    interface AdLoadListener {
        fun onAdLoaded(nativeAdElement: NativeAd)

        fun onAdFailed(e: Exception)
    }

    private var listener: AdLoadListener? = null

    fun setListener(listener: AdLoadListener?) {
        this.listener = listener
    }

    fun load() {
        val purposes = PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_PurposeConsents", null)
        if (purposes != null && !purposes.startsWith("1")) {
            listener?.onAdFailed(NoAdAvailableException("No consent to store or read information on the device"))
            return
        }
        requestedPageIds.add(config.pageId)
        val ad = servedAd
        if (ad != null) {
            listener?.onAdLoaded(ad)
        } else {
            listener?.onAdFailed(NoAdAvailableException("No ad for page ${config.pageId}"))
        }
    }
}
