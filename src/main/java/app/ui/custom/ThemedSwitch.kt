/*
 * Wraps the Material 3 Switch so that by default it takes its colors from AppTheme's secondary and
 * tertiary roles. Borders are hidden, and disabled states are shown as translucent copies of the
 * enabled colors.
 */
package app.ui.custom

import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.theme.AppTheme

/**
 * The colors default is computed each time ThemedSwitch composes without an explicit argument, and
 * callers may pass their own SwitchColors. Because checked defaults to false, the switch stays off
 * unless the caller supplies state and updates it in onCheckedChange.
 */
@Composable
fun ThemedSwitch(
    colors: SwitchColors = getThemedSwitchColors(),
    checked: Boolean = false,
    onCheckedChange: (Boolean) -> Unit
) {
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        colors = colors
    )
}

/**
 * Checked uses a secondary track with an onSecondary thumb, and unchecked uses a tertiary track
 * with an onTertiary thumb. Borders are transparent in all four states.
 */
@Composable
private fun getThemedSwitchColors(): SwitchColors {
    val checkedThumbColor = AppTheme.colorScheme.onSecondary
    val checkedTrackColor = AppTheme.colorScheme.secondary
    val checkedBorderColor = Color.Transparent

    val uncheckedThumbColor = AppTheme.colorScheme.onTertiary
    val uncheckedTrackColor = AppTheme.colorScheme.tertiary
    val uncheckedBorderColor = Color.Transparent

    // Disabled thumbs keep alpha 0.8, while tracks drop to 0.3 when checked and 0.4 when
    // unchecked, so the thumb stays more visible than its track.
    val disabledCheckedThumbColor = checkedThumbColor.copy(alpha = 0.8f)
    val disabledCheckedTrackColor = checkedTrackColor.copy(alpha = 0.3f)
    val disabledCheckedBorderColor = Color.Transparent

    val disabledUncheckedThumbColor = uncheckedThumbColor.copy(alpha = 0.8f)
    val disabledUncheckedTrackColor = uncheckedTrackColor.copy(alpha = 0.4f)
    val disabledUncheckedBorderColor = Color.Transparent

    // Icon colors are not passed, so they keep the SwitchDefaults values.
    return SwitchDefaults.colors(
        checkedThumbColor = checkedThumbColor,
        checkedTrackColor = checkedTrackColor,
        checkedBorderColor = checkedBorderColor,

        uncheckedThumbColor = uncheckedThumbColor,
        uncheckedTrackColor = uncheckedTrackColor,
        uncheckedBorderColor = uncheckedBorderColor,

        disabledCheckedThumbColor = disabledCheckedThumbColor,
        disabledCheckedTrackColor = disabledCheckedTrackColor,
        disabledCheckedBorderColor = disabledCheckedBorderColor,

        disabledUncheckedThumbColor = disabledUncheckedThumbColor,
        disabledUncheckedTrackColor = disabledUncheckedTrackColor,
        disabledUncheckedBorderColor = disabledUncheckedBorderColor
    )
}
