// Stand-in for the maker's ad library (Smart AdServer underneath, not served): a loaded native ad.
// The stand-in loader never delivers one (see AdLoader).
package ads

import android.view.View

class NativeAd(
    val title: String? = null,
    val subtitle: String? = null,
    val body: String? = null,
    val icon: Image? = null,
    val image: Image? = null,
    val clickUrl: String? = null,
    val impressionUrls: List<String> = emptyList()
) {

    /** An image of the ad: its address and size in pixels. */
    class Image(val url: String?, val width: Int, val height: Int)

    /** Told of a click on the ad with the click URL; returns true when it handled the click. */
    fun interface OnClickListener {
        fun onClick(url: String?, nativeAd: NativeAd): Boolean
    }

    private var onClickListener: OnClickListener? = null
    private var registeredView: View? = null

    fun setOnClickListener(listener: OnClickListener?) {
        onClickListener = listener
    }

    /** The view showing the ad: a click on it is a click on the ad. */
    fun registerView(view: View) {
        registeredView = view
        view.setOnClickListener { onClickListener?.onClick(clickUrl, this) }
    }

    fun unregisterView(view: View) {
        if (registeredView === view) {
            view.setOnClickListener(null)
            registeredView = null
        }
    }
}
