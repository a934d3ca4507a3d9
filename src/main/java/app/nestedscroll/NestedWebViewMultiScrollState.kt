package app.nestedscroll

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.runtime.Stable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollDispatcher
import androidx.compose.ui.unit.Velocity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * State holder for the scroll positions of a nested WebView.
 */
@Stable
class NestedWebViewMultiScrollState(
    verticalScrollParent: ScrollState = ScrollState(0),
    private val coroutineScope: CoroutineScope
) {
    private var currentFlingJob: Job? = null

    val verticalScrollState = verticalScrollParent
    val verticalScrollableState = NestedScrollState(verticalScrollParent, coroutineScope)
    /**
     * The horizontal axis has no parent ScrollState.
     */
    val horizontalScrollableState = NestedScrollState(null, coroutineScope)

    fun getConsumedOffset() = Offset(
        x = horizontalScrollableState.getScrollPosition(),
        y = verticalScrollableState.getScrollPosition()
    )

    /**
     * Scrolls the vertical state, then the horizontal one, by the available offset and
     * returns what each of them reports.
     */
    fun dispatchScroll(available: Offset): Offset {
        // Named arguments are evaluated in the order written, so vertical scrolls before
        // horizontal.
        return Offset(
            y = verticalScrollableState.scrollBy(available.y),
            x = horizontalScrollableState.scrollBy(available.x)
        )
    }

    /**
     * Lets the parent pre-consume the fling, then flings each axis of the WebView and
     * dispatches a post fling to the parent for each of them.
     */
    fun applyFling(
        velocity: Velocity,
        flingBehavior: FlingBehavior,
        nestedScrollDispatcher: NestedScrollDispatcher,
        shouldApplyInWebView: Boolean
    ) {
        // Cancel last fling if needed
        currentFlingJob?.cancel()

        // The job is the parent of both per-axis launches below, so cancelling it stops both axis
        // flings together.
        currentFlingJob = coroutineScope.launch {
            // Let the parent consume part of the velocity first
            val preConsumedVelocity = nestedScrollDispatcher.dispatchPreFling(velocity)
            // remaining velocity for the web view scroll state
            val flingVelocity = velocity - preConsumedVelocity

            launch {
                var remainingVelocity = flingVelocity.x

                // At an edge, a fling further outward is skipped, so the whole x velocity is
                // handed to the parent as available.
                if (shouldApplyInWebView &&
                    !(horizontalScrollableState.isAtStart() && flingVelocity.x < 0)
                    && !(horizontalScrollableState.isAtEnd() && flingVelocity.x > 0)
                ) {
                    horizontalScrollableState.scroll {
                        with(flingBehavior) {
                            remainingVelocity = performFling(flingVelocity.x)
                        }
                    }
                }

                // The parent gets the leftover x velocity plus what it pre-consumed. For example,
                // x 1000 with 200 pre-consumed leaves a fling of 800, and 300 left over gives
                // consumed 500 and available 500.
                val available = Velocity(x = remainingVelocity, y = 0f) + preConsumedVelocity.copy(y = 0f)
                val consumed = flingVelocity.copy(y = 0f) - Velocity(x = remainingVelocity, y = 0f)

                nestedScrollDispatcher.dispatchPostFling(
                    consumed = consumed.copy(y = 0f),
                    available = available
                )
            }

            launch {
                var consumedVelocity = flingVelocity.copy(x = 0f)
                var preConsumedAndConsumedVelocity = preConsumedVelocity.copy(x = 0f)

                // A zero y velocity skips the fling and posts all of the fling velocity as
                // consumed.
                if (flingVelocity.y != 0f) {
                    var remainingVelocity = 0f
                    verticalScrollableState.scroll {
                        with(flingBehavior) {
                            remainingVelocity = performFling(flingVelocity.y)
                        }
                    }

                    // The velocity left after the fling moves from consumed to available, matching
                    // the horizontal branch.
                    val consumed = Velocity(x = 0f, y = remainingVelocity)
                    preConsumedAndConsumedVelocity += consumed
                    consumedVelocity -= consumed
                }

                nestedScrollDispatcher.dispatchPostFling(
                    consumed = consumedVelocity,
                    available = preConsumedAndConsumedVelocity
                )
            }
        }
    }

    fun bindWebView(webView: ScrollableWebView) {
        // Bind the scroll states to the WebView's offsets and ranges
        verticalScrollableState.apply {
            webViewValueProvider = { webView.scrollY.toFloat() }
            // Each axis writes only its own coordinate and keeps the other from the WebView's
            // current scroll.
            deltaListener = { delta -> webView.scrollTo(webView.scrollX, delta.toInt()) }
            webViewMaxValueProvider = { webView.getVerticalRange().toFloat() }
        }

        horizontalScrollableState.apply {
            webViewValueProvider = { webView.scrollX.toFloat() }
            deltaListener = { delta -> webView.scrollTo(delta.toInt(), webView.scrollY) }
            webViewMaxValueProvider = { webView.getHorizontalRange().toFloat() }
        }
    }

    fun cancelFling() {
        currentFlingJob?.cancel()
    }
}
