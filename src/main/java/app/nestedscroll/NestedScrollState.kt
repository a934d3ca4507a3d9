/*
 * Treats a parent ScrollState and a web view's scroll offset as one ScrollableState whose range is
 * the sum of both. Deltas enter through the wrapped ScrollableState, are clamped to the combined
 * range, and scrollBy then splits them between the parent and the web view. The web view is read
 * only through the provider lambdas and moved only by reporting to deltaListener. reversedScroll
 * flips the sign of every delta and swaps start and end.
 */
package app.nestedscroll

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.scrollBy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.min

class NestedScrollState(
    private val parentScrollState: ScrollState?,
    private val coroutineScope: CoroutineScope,
    private val reversedScroll: Boolean = true,
) : ScrollableState {

    companion object {
        private val log = org.slf4j.LoggerFactory.getLogger(NestedScrollState::class.java)
    }

    private fun getParentMaxValue(): Float = parentScrollState?.maxValue?.toFloat() ?: 0f

    private fun getWebViewMaxValue(): Float = webViewMaxValueProvider?.invoke() ?: 0f

    private fun getParentValue(): Float = parentScrollState?.value?.toFloat() ?: 0f

    private fun getWebViewValue(): Float = webViewValueProvider?.invoke() ?: 0f

    var webViewValueProvider: (() -> Float)? = null

    var webViewMaxValueProvider: (() -> Float)? = null

    var deltaListener: ((Float) -> Unit)? = null

    fun getMaxScroll(): Float = getParentMaxValue() + getWebViewMaxValue()

    fun getCurrentScroll(): Float = getParentValue() + getWebViewValue()

    /**
     * With reversedScroll the position counts from the far end, so max 500 and current 100 give
     * 400.
     */
    fun getScrollPosition(): Float = if (reversedScroll) getMaxScroll() - getCurrentScroll() else getCurrentScroll()

    /**
     * Compares floats exactly, and with no providers set both sides are 0, so the web view then
     * counts as being at both its start and its end.
     */
    fun isWebViewAtEnd(): Boolean = getWebViewValue() == getWebViewMaxValue()

    fun isWebViewAtStart(): Boolean = getWebViewValue() == 0f

    fun isAtEnd(): Boolean = if (reversedScroll) isWebViewAtStart() else isWebViewAtEnd()

    fun isAtStart(): Boolean = if (reversedScroll) isWebViewAtEnd() else isWebViewAtStart()

    /**
     * Clamps in combined coordinates and returns the clamped amount at once, while the split
     * between parent and web view runs in a launched coroutine through the member scrollBy. With
     * reversedScroll, current 100, max 500 and delta 30 give newValue 70 and consumed 30, which
     * scrollBy turns back into -30.
     */
    private val scrollableState = ScrollableState { delta ->
        if (delta == 0f) return@ScrollableState 0f

        val currentValue = getParentValue() + getWebViewValue()
        val max = getParentMaxValue() + getWebViewMaxValue()
        val newValue = (currentValue + if (reversedScroll) -delta else delta).coerceIn(0f, max)
        val consumed = if (reversedScroll) currentValue - newValue else newValue - currentValue
        coroutineScope.launch {
            scrollBy(consumed)
        }
        consumed
    }

    /**
     * Clamps to the parent's remaining room, so value 40, max 100 and delta 80 give 60. The parent
     * scroll is launched in a coroutine, and the return value is computed beforehand from the
     * current values.
     */
    private fun scrollParent(delta: Float): Float {
        if (delta == 0f) return 0f

        val parentValue = getParentValue()
        val maxValue = getParentMaxValue()
        val scrollAmount = if (delta > 0) {
            min(delta, maxValue - parentValue)
        } else {
            max(delta, -parentValue)
        }
        coroutineScope.launch {
            parentScrollState?.scrollBy(scrollAmount)
        }
        return scrollAmount
    }

    private fun scrollWebView(delta: Float): Float {
        if (delta == 0f) return 0f

        val webValue = getWebViewValue()
        val webMax = getWebViewMaxValue()
        val newWebValue = (webValue + delta).coerceIn(0f, webMax)
        val consumed = newWebValue - webValue
        if (consumed != 0f) {
            // The listener receives the web view's new absolute value, not the consumed
            // difference.
            notifyDelta(newWebValue)
        }
        return consumed
    }

    private fun notifyDelta(delta: Float) {
        deltaListener?.invoke(delta)
    }

    override fun dispatchRawDelta(delta: Float): Float = scrollableState.dispatchRawDelta(delta)

    override val isScrollInProgress: Boolean get() = scrollableState.isScrollInProgress

    override suspend fun scroll(scrollPriority: MutatePriority, block: suspend ScrollScope.() -> Unit) = scrollableState.scroll(scrollPriority, block)

    // Forward deltas go to the parent first, backward deltas to the web view first.
    fun scrollBy(delta: Float): Float {
        if (delta == 0f) return 0f

        val parentDelta = if (reversedScroll) -delta else delta
        // Whatever one side cannot take passes to the other. A forward 80 with the parent at 40 of
        // 100 gives the parent 60 and the web view 20.
        val consumed = if (parentDelta > 0) {
            val parentConsumed = scrollParent(parentDelta)
            val webViewDelta = parentDelta - parentConsumed
            val webViewConsumed = scrollWebView(webViewDelta)
            parentConsumed + webViewConsumed
        } else if (parentDelta < 0) {
            val webViewConsumed = scrollWebView(parentDelta)
            val remainingDelta = parentDelta - webViewConsumed
            val parentConsumed = scrollParent(remainingDelta)
            webViewConsumed + parentConsumed
        } else 0f
        // Undoes the earlier sign flip so the caller sees consumption in its own direction.
        return if (reversedScroll) -consumed else consumed
    }
}
