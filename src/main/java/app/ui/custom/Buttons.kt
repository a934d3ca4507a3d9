/*
 * Provides Material3 buttons in two styles: a filled primary button and a secondary button with a
 * 1dp outline, each with a full-width card variant that only adds layout modifiers before
 * delegating to the base button. Both base buttons share the same 64x48dp default minimum size,
 * vertical padding, small shape, zero elevation and 14dp content padding, so they differ only in
 * colors and border. Colors come from private composable getters that choose the dark or light
 * palette from the system theme each time they are read.
 */
package app.ui.custom

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.DarkColorPalette
import app.theme.LightColorPalette
import app.theme.AppTheme

/**
 * a Custom button with primary button theme colors
 *
 */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // The caller's modifier comes first, so its sizing applies outside these defaults; the minimum
    // size is set before the vertical padding, so the 48dp minimum height includes that padding.
    Button(
        onClick = onClick,
        modifier = modifier
            .defaultMinSize(minWidth = 64.dp, minHeight = 48.dp)
            .padding(vertical = AppTheme.dimensions.spacingMd),
        enabled = enabled,
        shape = AppTheme.shapes.small,
        colors = primaryButtonColors,
        elevation = ButtonDefaults.buttonElevation(defaultElevation = 0.dp),
        contentPadding = PaddingValues(14.dp)
    ) {
        // The label takes its color from the content color in primaryButtonColors, switching to
        // the disabled content color when enabled is false.
        Text(text = text)
    }
}

/**
 * a Custom button with primary button theme colors with full width size
 *
 */
@Composable
fun PrimaryCardButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // Width filling and horizontal padding are placed before PrimaryButton's own chain, so the
    // button spans the parent width minus spacingXl on each side.
    PrimaryButton(
        text,
        onClick,
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = AppTheme.dimensions.spacingXl),
        enabled = enabled
    )
}

/**
 * a Custom button with secondary button theme colors
 *
 */
@Composable
fun SecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // Same layout as PrimaryButton, plus a border whose color depends on both enabled and theme:
    // for example, enabled in light theme gives tertiaryLight, and disabled in dark theme gives
    // tertiaryDark.
    Button(
        onClick = onClick,
        modifier = modifier
            .defaultMinSize(minWidth = 64.dp, minHeight = 48.dp)
            .padding(vertical = AppTheme.dimensions.spacingMd),
        enabled = enabled,
        shape = AppTheme.shapes.small,
        colors = secondaryButtonColors,
        border = BorderStroke(
            width = 1.dp,
            color = if (enabled)
                if (isSystemInDarkTheme()) DarkColorPalette.white
                else LightColorPalette.tertiaryLight
            else
                if (isSystemInDarkTheme()) DarkColorPalette.tertiaryDark
                else LightColorPalette.backgroundLight),
        elevation = ButtonDefaults.buttonElevation(defaultElevation = 0.dp),
        contentPadding = PaddingValues(14.dp)
    ) {
        Text(text = text)
    }
}

/**
 * a Custom button with secondary button theme colors with full width size
 *
 */
@Composable
fun SecondaryCardButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // Mirrors PrimaryCardButton, adding full width and horizontal spacing before SecondaryButton's
    // layout.
    SecondaryButton(
        text,
        onClick,
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = AppTheme.dimensions.spacingXl),
        enabled = enabled
    )
}

/**
 * custom [ButtonColors] for primary button colors
 *
 */
private val primaryButtonColors: ButtonColors
    /**
     * The getter is composable so it can call isSystemInDarkTheme. It is read again on every
     * access, so it can only be read during composition.
     */
    @Composable
    get() =
        if (isSystemInDarkTheme())
            /**
             * In dark theme the primary button uses a white container, with onPrimaryDark as the
             * label color.
             */
            ButtonDefaults.buttonColors(
                containerColor = DarkColorPalette.white,
                contentColor = DarkColorPalette.onPrimaryDark,
                disabledContainerColor = DarkColorPalette.tertiaryDark,
                disabledContentColor = DarkColorPalette.backgroundDark
            )
        else
            ButtonDefaults.buttonColors(
                containerColor = LightColorPalette.primaryLight,
                contentColor = LightColorPalette.whiteLight,
                disabledContainerColor = LightColorPalette.surfaceLight,
                disabledContentColor = LightColorPalette.backgroundLight
            )

/**
 * custom [ButtonColors] for secondary button colors
 *
 */
private val secondaryButtonColors: ButtonColors
    @Composable
    get() =
        if (isSystemInDarkTheme())
            /**
             * The disabled container color equals the enabled one in both themes, so a disabled
             * secondary button differs only in label and border color.
             */
            ButtonDefaults.buttonColors(
                containerColor = DarkColorPalette.onPrimaryDark,
                contentColor = DarkColorPalette.white,
                disabledContainerColor = DarkColorPalette.onPrimaryDark,
                disabledContentColor = DarkColorPalette.tertiaryDark
            )
        else
            ButtonDefaults.buttonColors(
                containerColor = LightColorPalette.whiteLight,
                contentColor = LightColorPalette.tertiaryLight,
                disabledContainerColor = LightColorPalette.whiteLight,
                disabledContentColor = LightColorPalette.backgroundLight
            )
