package lazylist

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.rememberSplineBasedDecay
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * create the state used by the snap fling behavior
 */
@Composable
fun rememberLazyListSnapState(
    /**
     * state of the lazy list for which we manage the behavior
     */
    lazyListState: LazyListState,
    /**
     * callback to compute the offset of the snap element in the list
     * @see [SnapOffsets]
     */
    snapOffsets: (layoutInfo: LazyListLayoutInfo, item: LazyListItemInfo2) -> Int = SnapOffsets.centerOffset,
    /**
     * allows modify the size of the layout area
     *
     * While we put the snap element in the position we want
     * the startOffset move this position
     */
    startOffset: Dp = 0.dp
): LazyListSnapState {
    val density = LocalDensity.current
    // State is rebuilt only when the list state or the offsets callback changes. startOffset is
    // not a key, so it is pushed again on every recomposition below.
    val snapState = remember(lazyListState, snapOffsets) {
        LazyListSnapState(lazyListState, snapOffsets)
    }
    // The start offset is rounded to whole pixels at the current density, e.g. 8.dp at density
    // 2.75 gives 22 px.
    snapState.setStartOffsetPx(density.roundToPx(startOffset))
    return snapState
}

/**
 * creates the snap fling behavior used to snap the list.
 */
@Composable
fun rememberSnapFlingBehavior(
    /**
     * state of the lazy list for which we manage the behavior
     */
    lazyListState: LazyListState,
    /**
     * callback to compute the offset of the snap element in the list
     * @see [SnapOffsets]
     */
    snapOffsets: (layoutInfo: LazyListLayoutInfo, item: LazyListItemInfo2) -> Int = SnapOffsets.centerOffset,
    /**
     * allows modify the size of the layout area
     *
     * While we put the snap element in the position we want
     * the startOffset move this position
     */
    startOffset: Dp = 0.dp,
    /**
     * The decay animation used to ensure inertial scrolling.
     */
    decayAnimationSpec: DecayAnimationSpec<Float> = rememberSplineBasedDecay(),
    /**
     * The spring animation used to snap afterwards to the right offset.
     */
    springAnimationSpec: AnimationSpec<Float> = SnapFlingDefaults.springAnimationSpec,
    /**
     * The snap function used to compute the next position in the list.
     */
    snapIndex: (LazyListLayoutInfo, Int, Int) -> Int

): SnapFlingBehavior {
    // The fling behavior shares the remembered snap state, so the snap position and start offset
    // set here drive its target.
    val snapState = rememberLazyListSnapState(
        lazyListState = lazyListState,
        snapOffsets = snapOffsets,
        startOffset = startOffset
    )
    // Fling inertia uses the decay spec, then the spring spec settles onto the item chosen by
    // snapIndex.
    return SnapFlingBehaviorFactory.create(
        snapState,
        decayAnimationSpec,
        springAnimationSpec,
        snapIndex,
    )
}
