/*
 * Drives two-axis scrolling of a WebView inside Compose nested scrolling. Drag deltas from pointer
 * input are split into a vertical part, applied to a NestedScrollState built on a Compose
 * ScrollState, and a horizontal part, applied to a second NestedScrollState, while parents are
 * offered pre- and post-scroll through a NestedScrollDispatcher. bindWebView connects both states
 * to a ScrollableWebView's scroll offsets, scrollTo and ranges. On drag end an estimated velocity
 * is split the same way: parents pre-fling, each axis flings in its own child coroutine under one
 * cancellable job, and each reports its own post-fling. A header modifier reuses the same state
 * but moves only the vertical axis and hands horizontal drags straight to parents.
 */
package app.nestedscroll

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollDispatcher
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Velocity
import kotlin.math.absoluteValue
import kotlin.math.min
import kotlin.math.sign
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
    /**
     * Job of the running fling, replaced by each applyFling and cancelled by cancelFling or a
     * newer fling; cancelling it also cancels both per-axis coroutines it launched.
     */
    private var currentFlingJob: Job? = null

    /**
     * Exposed so nestedScrollWithWebView can attach the same ScrollState instance that the
     * vertical NestedScrollState is built on.
     */
    val verticalScrollState = verticalScrollParent
    val verticalScrollableState = NestedScrollState(verticalScrollParent, coroutineScope)
    /**
     * Gets null instead of a ScrollState; only the vertical axis is tied to a Compose ScrollState
     * here.
     */
    val horizontalScrollableState = NestedScrollState(null, coroutineScope)

    /**
     * Current positions of both axes; the drag handler adds this to the position it feeds the
     * velocity estimator, so content movement counts toward the estimated velocity.
     */
    fun getConsumedOffset() = Offset(
        x = horizontalScrollableState.getScrollPosition(),
        y = verticalScrollableState.getScrollPosition()
    )

    /**
     * Scrolls the vertical state, then the horizontal one, by the available offset and
     * returns what each of them reports.
     */
    fun dispatchScroll(available: Offset): Offset {
        // Named arguments are evaluated in written order, so the y scrollBy runs before the x one;
        // each axis holds whatever its scrollBy returns.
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

        currentFlingJob = coroutineScope.launch {
            // Let the parent consume part of the velocity first
            val preConsumedVelocity = nestedScrollDispatcher.dispatchPreFling(velocity)
            // remaining velocity for the web view scroll state
            val flingVelocity = velocity - preConsumedVelocity

            // Horizontal axis: consumed is flingVelocity.x minus what performFling leaves, and
            // available is that leftover plus the parent's pre-consumed x. Example: x 1000, parent
            // pre-consumes 200, fling leaves 300, giving consumed 500 and available 500.
            launch {
                var remainingVelocity = flingVelocity.x

                // The WebView fling is skipped when the caller disables it or when the velocity
                // pushes past an edge already reached (negative at start, positive at end);
                // remainingVelocity then keeps all of flingVelocity.x and consumed is zero.
                if (shouldApplyInWebView &&
                    !(horizontalScrollableState.isAtStart() && flingVelocity.x < 0)
                    && !(horizontalScrollableState.isAtEnd() && flingVelocity.x > 0)
                ) {
                    // performFling needs the ScrollScope receiver that the scroll block provides;
                    // its return value is the velocity left over.
                    horizontalScrollableState.scroll {
                        with(flingBehavior) {
                            remainingVelocity = performFling(flingVelocity.x)
                        }
                    }
                }

                val available = Velocity(x = remainingVelocity, y = 0f) + preConsumedVelocity.copy(y = 0f)
                val consumed = flingVelocity.copy(y = 0f) - Velocity(x = remainingVelocity, y = 0f)

                nestedScrollDispatcher.dispatchPostFling(
                    consumed = consumed.copy(y = 0f),
                    available = available
                )
            }

            // Vertical axis: starts with all of flingVelocity.y as consumed and the parent's
            // pre-consumed y as available; a zero y skips the fling and reports just those.
            launch {
                var consumedVelocity = flingVelocity.copy(x = 0f)
                var preConsumedAndConsumedVelocity = preConsumedVelocity.copy(x = 0f)

                if (flingVelocity.y != 0f) {
                    var remainingVelocity = 0f
                    verticalScrollableState.scroll {
                        with(flingBehavior) {
                            remainingVelocity = performFling(flingVelocity.y)
                        }
                    }

                    // Holds the leftover velocity, which is moved from consumed to available: y
                    // 1000 with 250 left over gives consumed 750 and available pre-consumed y plus
                    // 250.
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

    /**
     * The value providers read each axis's current scroll offset and range, and the value given to
     * deltaListener is applied through scrollTo as an absolute offset on that axis, keeping the
     * other axis where it is.
     */
    fun bindWebView(webView: ScrollableWebView) {
        // Bind the scroll states to the WebView's offsets and ranges
        verticalScrollableState.apply {
            webViewValueProvider = { webView.scrollY.toFloat() }
            deltaListener = { delta -> webView.scrollTo(webView.scrollX, delta.toInt()) }
            webViewMaxValueProvider = { webView.getVerticalRange().toFloat() }
        }

        horizontalScrollableState.apply {
            webViewValueProvider = { webView.scrollX.toFloat() }
            deltaListener = { delta -> webView.scrollTo(delta.toInt(), webView.scrollY) }
            webViewMaxValueProvider = { webView.getHorizontalRange().toFloat() }
        }
    }

    /**
     * Called at every drag start so a new gesture stops any fling still moving the content.
     */
    fun cancelFling() {
        currentFlingJob?.cancel()
    }
}

/**
 * Each drag is offered to parents first, the rest may go to the WebView states, and what the
 * WebView does not take is reported as post-scroll. Horizontal amounts handed to parents are
 * summed, and while that sum's x is nonzero the WebView gets no scroll until opposite drags bring
 * it back to zero.
 */
@Suppress("ModifierComposed")
fun Modifier.nestedScrollWithWebView(
    nestedWebViewMultiScrollState: NestedWebViewMultiScrollState,
    nestedScrollConnection: NestedScrollConnection,
    nestedScrollDispatcher: NestedScrollDispatcher,
): Modifier = composed {
    // Gets positions with timestamps during the drag; its velocity at drag end drives applyFling.
    val velocityEstimator = remember { VelocityEstimator() }
    // Sum of the per-drag amounts passed to parents as post-scroll available, reset at drag start;
    // its y stays zero because y is always counted as consumed here.
    var totalGestureConsumption = remember { Offset.Zero }

    // Captured at drag start: whether the horizontal state could still move toward its start or
    // end; both must be true for a gesture to lock vertical.
    var webViewLeftScroll = remember { true }
    var webViewRightScroll = remember { true }
    val snapSpec = ScrollableDefaults.flingBehavior()
    // Null until the first drag event of a gesture picks the axis; that choice holds for the rest
    // of the gesture.
    var directionLocked: Boolean? = remember<Boolean?> { null }


    // The nested scroll connection and dispatcher come first so this node joins the chain;
    // verticalScroll with enabled = false offsets the content by the shared ScrollState while user
    // scroll input comes only through this pointerInput handler.
    this
        .nestedScroll(nestedScrollConnection, nestedScrollDispatcher)
        .pointerInput(Unit) {
            detectDragGestures(
                onDragStart = {
                    nestedWebViewMultiScrollState.cancelFling()
                    velocityEstimator.reset()
                    totalGestureConsumption = Offset.Zero
                    webViewLeftScroll = nestedWebViewMultiScrollState.horizontalScrollableState.isAtStart().not()
                    webViewRightScroll =nestedWebViewMultiScrollState.horizontalScrollableState.isAtEnd().not()
                    directionLocked = null
                },
                onDragEnd = {
                    val velocity = velocityEstimator.calculateVelocity()
                    velocityEstimator.reset()
                    nestedWebViewMultiScrollState.applyFling(
                        velocity = velocity,
                        flingBehavior = snapSpec,
                        nestedScrollDispatcher = nestedScrollDispatcher,
                        shouldApplyInWebView = true,
                    )
                },
                onDrag = { change, dragAmount ->
                    change.consume()
                    val isVertical = directionLocked ?: run {
                        // The x magnitude is compared with the y one; the gesture locks vertical,
                        // zeroing x throughout, only when y is strictly larger and the WebView
                        // could move both ways horizontally. Ties, or a WebView sitting at a
                        // horizontal edge, keep both axes.
                        val verticalDragMagnitude = dragAmount.x.absoluteValue
                        val horizontalDragMagnitude = dragAmount.y.absoluteValue
                        (verticalDragMagnitude < horizontalDragMagnitude && webViewLeftScroll && webViewRightScroll)
                            .also { directionLocked = it }
                    }
                    val curDragAmount = if (isVertical) dragAmount.copy(x = 0f) else dragAmount
                    val curVelocity = totalGestureConsumption + curDragAmount + nestedWebViewMultiScrollState.getConsumedOffset()
                    velocityEstimator.addPosition(curVelocity, change.uptimeMillis)

                    val preConsumedByParent = nestedScrollDispatcher.dispatchPreScroll(
                        available = curDragAmount,
                        source = NestedScrollSource.Drag,
                    )

                    val available = curDragAmount - preConsumedByParent
                    // Scrolling back against the already consumed horizontal offset is taken off first
                    val lockBackScroll = if( sign(available.x) != sign(totalGestureConsumption.x) && totalGestureConsumption.x != 0f )
                        Offset(sign(available.x) * min(available.x.absoluteValue, totalGestureConsumption.x.absoluteValue), 0f)
                    else Offset.Zero
                    val available2 = available - lockBackScroll
                    val consumedByChild =
                        if (totalGestureConsumption.x == 0f) nestedWebViewMultiScrollState.dispatchScroll(
                            available2
                        )
                        else Offset.Zero

                    val left = if (sign(available2.x) < 0f && webViewLeftScroll) {
                        // When the WebView could scroll toward negative x, only what the child
                        // reports is kept as consumed and the rest goes to parents; with total x
                        // nonzero the child was not called, so all of it goes up.
                        consumedByChild.x
                    } else if (sign(available2.x) > 0f && webViewRightScroll) {
                        // The same rule for drags toward positive x, gated by whether the end was
                        // still reachable at drag start.
                        consumedByChild.x
                    } else {
                        // Otherwise the whole remainder counts as consumed. Example: total x 30
                        // and available x -50 give a back-scroll of -30 and available2 x -20; with
                        // no left scroll this reports -30 to parents and brings total x to 0, so
                        // the WebView takes scroll again on the next drag.
                        available2.x
                    }
                    val postAvailableScroll = Offset(left, available2.y)


                    val consumedByMe = postAvailableScroll + preConsumedByParent
                    val needToDispatchAsPostComposition = available - postAvailableScroll
                    totalGestureConsumption += needToDispatchAsPostComposition

                    nestedScrollDispatcher.dispatchPostScroll(
                        consumedByMe,
                        needToDispatchAsPostComposition,
                        NestedScrollSource.Drag,
                    )
                },
            )
        }
        .verticalScroll(nestedWebViewMultiScrollState.verticalScrollState, enabled = false)
}

/**
 * Remembers one state, tied to a coroutine scope that is cancelled when this call leaves
 * composition, which also ends any running fling job; the vertical ScrollState starts at 0.
 */
@Composable
fun rememberNestedWebViewMultiScrollState(): NestedWebViewMultiScrollState {
    val coroutineScope = rememberCoroutineScope()
    return remember {
        NestedWebViewMultiScrollState(
            coroutineScope = coroutineScope,
        )
    }
}

/**
 * Per gesture, the larger magnitude picks one axis and the other is zeroed. Vertical moves go to
 * dispatchScroll with no parent pre- or post-scroll, and horizontal moves are given to parents as
 * post-scroll available with nothing consumed. The drag-end fling skips the WebView's horizontal
 * fling.
 */
fun Modifier.scrollInHeader(
    nestedWebViewMultiScrollState: NestedWebViewMultiScrollState,
    nestedScrollDispatcher: NestedScrollDispatcher,
): Modifier = composed {
    val velocityEstimator = remember { VelocityEstimator() }
    // Running sum of the axis-filtered drags, used as the position for velocity estimation.
    var totalGestureConsumption = remember { Offset.Zero }

    val snapSpec = ScrollableDefaults.flingBehavior()
    var directionLocked: Boolean? = remember<Boolean?> { null }

    this.pointerInput(Unit) {
            detectDragGestures(
                onDragStart = {
                    nestedWebViewMultiScrollState.cancelFling()
                    velocityEstimator.reset()
                    totalGestureConsumption = Offset.Zero
                    directionLocked = null
                },
                onDragEnd = {
                    val velocity = velocityEstimator.calculateVelocity()
                    nestedWebViewMultiScrollState.applyFling(
                        velocity = velocity,
                        flingBehavior = snapSpec,
                        nestedScrollDispatcher = nestedScrollDispatcher,
                        shouldApplyInWebView = false,
                    )
                },
                onDrag = { change, dragAmount ->
                    change.consume()

                    val isVertical = directionLocked ?: run {
                        // The lock depends only on which magnitude is larger, not on the WebView's
                        // horizontal edges; ties lock horizontal.
                        val verticalDragMagnitude = dragAmount.x.absoluteValue
                        val horizontalDragMagnitude = dragAmount.y.absoluteValue
                        (verticalDragMagnitude < horizontalDragMagnitude)
                            .also { directionLocked = it }
                    }
                    val curDragAmount = if (isVertical) dragAmount.copy(x = 0f) else dragAmount.copy(y = 0f)
                    totalGestureConsumption += curDragAmount

                    velocityEstimator.addPosition(totalGestureConsumption, change.uptimeMillis)

                    if (curDragAmount.y != 0f) {
                        // x is zero here, so the horizontal state gets a zero scroll while the
                        // vertical one moves.
                        nestedWebViewMultiScrollState.dispatchScroll(curDragAmount.copy(x = 0f))
                    }

                    if (curDragAmount.x != 0f) {
                        // Parents see the full horizontal move as unconsumed; nothing is offered
                        // to them before the move.
                        nestedScrollDispatcher.dispatchPostScroll(
                            consumed = Offset.Zero,
                            available = curDragAmount.copy(y = 0f),
                            source = NestedScrollSource.Drag,
                        )
                    }
                },
            )
        }
}
