/*
 * Holds the content and sizing state for the nested mail web view. Compose reads data,
 * viewportHeight and heightDp. The host calls onWebViewMeasured after each measurement, and update
 * runs on each recomposition; both then recompute the height. The first positive content height is
 * kept for good, and the first view height recorded afterwards serves as the base for scaling.
 */
package app.nestedscroll

import android.view.ViewGroup
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.slf4j.LoggerFactory

@Stable
class MailDetailNestedWebViewState(
    data: MailDetailNestedWebViewData,
    maxHeight: Dp,
    minHeight: Dp,
    stateKey: Long
) {
    var data: MailDetailNestedWebViewData by mutableStateOf(data)
    val stateKey: Long by mutableStateOf(stateKey)

    private var maxHeight = maxHeight
    private var minHeight = minHeight

    /**
     * The first value assigned, even null, also becomes baseHeight; later assignments only change
     * measuredHeight.
     */
    private var measuredHeight: Float? = null
        set(value) {
            field = value
            if (baseHeight == null) setBaseHeight(value)
        }
    private var baseHeight: Float? = null
    private var contentHeight: Int? = null

    /**
     * Stays WRAP_CONTENT until a height has been computed.
     */
    var viewportHeight by mutableStateOf(ViewGroup.LayoutParams.WRAP_CONTENT)
    val height = ViewGroup.LayoutParams.MATCH_PARENT
    var heightDp: Dp? by mutableStateOf(null)
        private set

    private fun setContentHeight(height: Int?) {
        contentHeight = height
    }

    private fun setBaseHeight(height: Float?) {
        baseHeight = height
    }

    private fun updateMeasuredHeight(height: Float?) {
        measuredHeight = height
    }

    private fun recalculateHeight() {
        val baseHeight = baseHeight
        val measuredHeight = measuredHeight
        var contentHeight = contentHeight
        // With a non-positive minimum or a maximum not above it, nothing is computed and heightDp
        // keeps its last value.
        val noMinMax = minHeight <= 0.dp || maxHeight <= minHeight
        if (noMinMax) contentHeight = null
        contentHeight?.let {
            // Scales the content height by how the view height changed since it was first measured
            heightDp = (if (baseHeight != null && measuredHeight != null) {
                // For example, content 800 with base 400 and measured 600 gives 1200, which a
                // maxHeight of 1000dp clamps to 1000dp.
                it * measuredHeight / baseHeight
            } else {
                it.toFloat()
            }).dp.coerceIn(minHeight, maxHeight)
            // Once heightDp sizes the Compose node, the views fill it.
            viewportHeight = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    fun onWebViewMeasured(
        webView: ScrollableWebView,
        contentViewHeight: Float,
        viewHeight: Float
    ) {
        // Until a positive content height arrives, only that is captured, and a zero is skipped so
        // a later call retries. After that, each call records the view height instead.
        if (contentHeight == null) {
            val contentHeight = webView.contentHeight
            if (webView.contentHeight > 0) setContentHeight(contentHeight)
        } else {
            updateMeasuredHeight(viewHeight)
        }
        recalculateHeight()
    }

    fun update(
        data: MailDetailNestedWebViewData,
        minHeight: Dp,
        maxHeight: Dp
    ) {
        this.data = data
        this.maxHeight = maxHeight
        this.minHeight = minHeight
        recalculateHeight()
    }

    companion object {
        private val logger = LoggerFactory.getLogger(MailDetailNestedWebViewState::class.java)
    }
}
