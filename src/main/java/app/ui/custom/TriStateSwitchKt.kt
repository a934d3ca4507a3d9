package app.ui.custom

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.selection.triStateToggleable
import androidx.compose.material3.ripple
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.material3.minimumInteractiveComponentSize
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Renders a three-position switch whose thumb animates to a left x offset for Off, a right one for
 * On and the midpoint for Indeterminate. Passing null for onCheckedChange makes it display-only,
 * with no click, drag or minimum touch size added. Taps and drags only ever request On or Off, so
 * Indeterminate can be set only by the caller.
 */
@Composable
fun TriStateSwitch(
    state: ToggleableState,
    onCheckedChange: ((ToggleableState) -> Unit)?,
    modifier: Modifier = Modifier,
    thumbContent: @Composable (() -> Unit)? = null,
    enabled: Boolean = true,
    colors: SearchHistoryDao = SwitchColorsDefaults.colors(),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }
) {
    // The smaller thumb size is used when there is no thumb content, and minBound centres that
    // thumb vertically, so its resting left inset is larger than the full thumb's.
    val thumbSize = if (thumbContent == null) MailViewHolder.disabledThumbSize else MailViewHolder.thumbSize
    val minBound = (MailViewHolder.height - thumbSize) / 2
    val minBoundPx = with(LocalDensity.current) { minBound.toPx() }
    // The right end comes from offThumbPosition, which is computed for the full thumb size, so
    // both thumb sizes stop at the same x on the On side.
    val maxBoundPx = with(LocalDensity.current) { offThumbPosition.toPx() }

    // Indeterminate sits halfway between the bounds; for example, minBoundPx 8 and maxBoundPx 40
    // give 8 + 32 / 2 = 24.
    val thumbStatePosition = { currentState: ToggleableState ->
        when (currentState) {
            ToggleableState.On -> maxBoundPx
            ToggleableState.Off -> minBoundPx
            else -> minBoundPx + (maxBoundPx - minBoundPx) / 2
        }
    }
    // This is recomputed on every composition, so it always follows the current state, while the
    // remembered Animatable below takes it only as its first value.
    val startPosition = thumbStatePosition(state)

    val animatable = remember {
        Animatable(startPosition)
    }
    val coroutineScope = rememberCoroutineScope()

    // This runs after each successful composition, keeping the lower bound in step with density or
    // thumb size, and clamps animated values below minBoundPx.
    SideEffect {
        animatable.updateBounds(minBoundPx)
    }
    // The effect is keyed on state, so it reruns only when state changes. Calling animateTo on the
    // same Animatable cancels any animation still running, so rapid toggles retarget from the
    // current position.
    DisposableEffect(state) {
        // This skips a relaunch when the thumb is already heading to this position, such as on
        // first composition, where the target still equals the initial value.
        if (animatable.targetValue != startPosition) {
            coroutineScope.launch {
                animatable.animateTo(startPosition, animationSpec)
            }
        }
        object : DisposableEffectResult {
            override fun dispose() { }
        }
    }
    // The animated pixel position is exposed as State, and drawTriStateSwitch reads it during
    // composition, so each animation frame recomposes the thumb.
    val offsetPos = animatable.asState()
    val stateSwitchable = onCheckedChange?.let {
        // No indication is set here because the press ripple is drawn on the thumb, which shares
        // this interactionSource.
        val toggleableModifier = Modifier.triStateToggleable(
            state = state,
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            role = Role.Switch,
            onClick = { onCheckedChange(if (state == ToggleableState.On) ToggleableState.Off else ToggleableState.On) }
        )

        // A horizontal drag beyond the threshold moves the switch to On (right) or Off (left)
        toggleableModifier.pointerInput(state) {
            // dragAmount is the horizontal pixel delta of a single pointer change, not the total
            // drag, so only a quick enough movement passes 5. The pointerInput key restarts this
            // detector when state changes, so the checks below compare against the current state.
            detectHorizontalDragGestures { _, dragAmount ->
                when {
                    dragAmount > 5f -> {
                        // The check avoids reporting a state the switch already has.
                        if (state != ToggleableState.On) onCheckedChange(ToggleableState.On)
                    }
                    dragAmount < -5f -> {
                        if (state != ToggleableState.Off) onCheckedChange(ToggleableState.Off)
                    }
                }
            }
        }

    } ?: Modifier

    // requiredSize ignores incoming constraints, and wrapContentSize centres that fixed switch
    // inside any larger area from the caller's modifier or the minimum touch size.
    Box(
        modifier = modifier
            .then(
                if (onCheckedChange != null) {
                    Modifier.minimumInteractiveComponentSize()
                } else Modifier
            )
            .then(stateSwitchable)
            .wrapContentSize(Alignment.Center)
            .requiredSize(
                MailViewHolder.width,
                MailViewHolder.height
            )
    ) {
        // The State itself is passed rather than its value, so the position is read inside
        // drawTriStateSwitch.
        drawTriStateSwitch(
            state = state,
            enabled = enabled,
            colors = colors,
            offsetPosition = offsetPos,
            thumbContent = thumbContent,
            interactionSource = interactionSource,
            shape = MailViewHolder.trackShape,
            thumbSize = thumbSize,
            minBound = minBound,
            maxBound = offThumbPosition
        )
    }
}

@Composable
private fun BoxScope.drawTriStateSwitch(
    state: ToggleableState,
    enabled: Boolean,
    colors: SearchHistoryDao,
    offsetPosition: State<Float>,
    thumbContent: @Composable (() -> Unit)?,
    interactionSource: InteractionSource,
    shape: Shape,
    thumbSize: Dp,
    minBound: Dp,
    maxBound: Dp
) {
    // colors supplies each color as a State<Color>, chosen by enabled and state.
    val trackColor = colors.trackColor(enabled, state)

    // Presses arrive from the same interactionSource that the toggleable modifier emits to.
    val isPressed = interactionSource.collectIsPressedAsState()

    val offsetDp = with(LocalDensity.current) { offsetPosition.value.toDp() }
    // The thumb grows from its initial size to the full thumb size as it moves towards the end
    val currentThumbSize = if (isPressed.value) {
        MailViewHolder.pressedThumbSize
    } else {
        // With no thumb content, Indeterminate gives a fraction of 0.5, so the size lands halfway
        // between the two sizes. With content, both sizes match and the size stays constant.
        thumbSize + ((MailViewHolder.thumbSize - thumbSize) * ((offsetDp - minBound) / (maxBound - minBound)))
    }
    // While pressed, the thumb jumps to a fixed x for the current state, inset by borderWidth at
    // either end, instead of following the animation. The Dp value is converted to pixels to match
    // the animated value's unit.
    val calculateOffset = if (isPressed.value) {
        val value = when (state) {
            ToggleableState.On -> offThumbPosition - MailViewHolder.borderWidth
            ToggleableState.Off -> MailViewHolder.borderWidth
            ToggleableState.Indeterminate -> offThumbPosition / 2
        }
        with(LocalDensity.current) { value.toPx() }
    } else {
        offsetPosition.value
    }

    val shapeSwitch = MailViewHolder.thumbShape

    // Reading the value here subscribes this composable to changes of the color State.
    val thumbColor = unboxThumbColor(colors.thumbColor(enabled, state))

    Box(
        modifier = Modifier
            .align(Alignment.Center)
            .width(MailViewHolder.width)
            .height(MailViewHolder.height)
            .border(
                width = MailViewHolder.borderWidth,
                color = colors.borderColor(enabled, state).value,
                shape = shapeSwitch
            )
            .background(
                color = unboxTrackColor(trackColor),
                shape = shapeSwitch
            )
    ) {
        // The thumb is aligned to the start edge and shifted by calculateOffset. The offset lambda
        // runs during layout and rounds the pixels to a whole number.
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .offset { IntOffset(calculateOffset.roundToInt(), 0) }
                .indication(
                    interactionSource = interactionSource,
                    indication =
                        ripple(
                            bounded = false,
                            radius = MailViewHolder.rippleSize / 2
                        )
                    )
                .requiredSize(currentThumbSize)
                .background(
                    color = thumbColor,
                    shape = shape
                ),
            contentAlignment = Alignment.Center
        ) {
            if (thumbContent != null) {
                // Thumb content receives contentColor through LocalContentColor, so icons inside
                // it pick that color up by default.
                CompositionLocalProvider(LocalContentColor provides colors.contentColor(enabled, state).value) {
                    thumbContent()
                }
            }
        }
    }
}

/**
 * Reading the State in the caller's composition means a color change recomposes that caller.
 */
private fun unboxThumbColor(colorState: State<Color>): Color = colorState.value

private fun unboxTrackColor(colorState: State<Color>): Color = colorState.value

/**
 * This is the vertical gap above and below a full-size thumb, reused as the right-hand inset; for
 * example, height 32 and thumbSize 24 give 4.
 */
private val onThumbPosition = (MailViewHolder.height - MailViewHolder.thumbSize) / 2

/**
 * This is the thumb's left-edge x at the right end; with width 52 and the values above, it is 52 -
 * 24 - 4 = 24.
 */
private val offThumbPosition = MailViewHolder.width - MailViewHolder.thumbSize - onThumbPosition

/**
 * The tween lasts 100 ms with no delay and uses the default easing.
 */
private val animationSpec = TweenSpec<Float>(100, 0)
