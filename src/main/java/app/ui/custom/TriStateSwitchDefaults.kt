/*
 * Holds the sizes, shapes and colours of a three-state switch. MailViewHolder fixes the dimensions
 * and shapes. SearchHistoryDao turns each ToggleableState into a colour through four lookup
 * functions and fades that colour when the switch is disabled. SwitchColorsDefaults.colors builds
 * a SearchHistoryDao from the current AppTheme colour scheme. Each colour is handed out as a
 * Compose State, so the getters must be called during composition.
 */
package app.ui.custom

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/** The tri-state switch's sizes and shapes (track 52 x 32 dp, thumb 24 dp, 16 dp when it has no content). */
internal object MailViewHolder {
    val width = 52.dp
    val height = 32.dp
    val thumbSize = 24.dp
    val disabledThumbSize = 16.dp
    val pressedThumbSize = 28.dp
    val borderWidth = 2.dp
    val rippleSize = 40.dp
    val thumbShape = CircleShape
    val trackShape = CircleShape
}

/** The tri-state switch's colours for each state: on, off and the undecided middle. */
@Immutable
class SearchHistoryDao(
    private val track: (ToggleableState) -> Color,
    private val thumb: (ToggleableState) -> Color,
    private val border: (ToggleableState) -> Color,
    private val content: (ToggleableState) -> Color,
    private val disabledAlpha: Float = 0.38f
) {
    /**
     * The disabled colour multiplies the colour's own alpha instead of replacing it, so an opaque
     * colour (alpha 1.0) becomes 0.38 and one already at 0.5 becomes 0.19.
     */
    private fun pick(enabled: Boolean, color: Color) = if (enabled) color else color.copy(alpha = color.alpha * disabledAlpha)

    /**
     * rememberUpdatedState keeps the same State object across recompositions and writes the newly
     * picked colour into it, so readers see changes of enabled or state without getting a new
     * State.
     */
    @Composable
    fun trackColor(enabled: Boolean, state: ToggleableState): State<Color> = rememberUpdatedState(pick(enabled, track(state)))

    @Composable
    fun thumbColor(enabled: Boolean, state: ToggleableState): State<Color> = rememberUpdatedState(pick(enabled, thumb(state)))

    @Composable
    fun borderColor(enabled: Boolean, state: ToggleableState): State<Color> = rememberUpdatedState(pick(enabled, border(state)))

    @Composable
    fun contentColor(enabled: Boolean, state: ToggleableState): State<Color> = rememberUpdatedState(pick(enabled, content(state)))
}

object SwitchColorsDefaults {
    /** The theme's colours: primary track when on, outlined when off, the outline's tint in between. */
    @Composable
    fun colors(): SearchHistoryDao {
        // The lambdas capture the scheme read here, so the returned object keeps these colours; a
        // theme change needs another call to colors().
        val scheme = AppTheme.colorScheme
        // Indeterminate falls to the else branches: the track gets outlineVariant, while the
        // thumb, border and content colours treat it the same as Off.
        return SearchHistoryDao(
            track = { when (it) { ToggleableState.On -> scheme.primary; ToggleableState.Off -> scheme.surfaceVariant; else -> scheme.outlineVariant } },
            thumb = { when (it) { ToggleableState.On -> scheme.onPrimary; else -> scheme.outline } },
            border = { when (it) { ToggleableState.On -> scheme.primary; else -> scheme.outline } },
            content = { when (it) { ToggleableState.On -> scheme.primary; else -> scheme.surfaceVariant } }
        )
    }
}
