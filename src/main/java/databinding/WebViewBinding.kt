package databinding

import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import com.welvelia.android.lordatia.R

/**
 * View binding of layout web_view (written out, as the build generates no binding classes).
 */
class WebViewBinding private constructor(
    val root: FrameLayout,
    val webView: WebView,
) {

    companion object {
        fun inflate(inflater: LayoutInflater): WebViewBinding = bind(inflater.inflate(R.layout.web_view, null, false))

        fun bind(root: View): WebViewBinding = WebViewBinding(root as FrameLayout, root.findViewById<WebView>(R.id.web_view)!!)
    }
}
