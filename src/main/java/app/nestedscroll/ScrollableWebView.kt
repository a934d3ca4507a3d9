/*
 * Reports how far the WebView content can scroll. Each range is the full scroll range minus the
 * view's own size, for example 3000 - 1000 = 2000 px vertically.
 */
package app.nestedscroll

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class ScrollableWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(
    context, attrs, defStyleAttr
) {
    fun getHorizontalRange(): Int {
        return computeHorizontalScrollRange() - width
    }

    fun getVerticalRange(): Int {
        return computeVerticalScrollRange() - height
    }
}
