/*
 * Builds the light and dark Material 3 color schemes from the two palette objects and installs one
 * of them through MaterialTheme, together with default shapes and the result of themeTypography().
 * The AppTheme composable picks the scheme from its darkTheme flag, which defaults to the system
 * setting. Content inside it then reads these values through MaterialTheme or the AppTheme object.
 * Both schemes and the shapes are built once at file level and shared by every call.
 */
package app.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Fills the same roles in both schemes: inversePrimary, inverseSurface, inverseOnSurface, scrim,
 * and the secondary, tertiary and error containers along with their on-colors.
 */
private val transparentColor = Color.Transparent

/**
 * Palette entries are reused across roles. For example, whiteLight fills onPrimary,
 * primaryContainer, onSecondary, onTertiary, surface, surfaceTint and error.
 */
private val lightColorScheme = lightColorScheme(
	primary = LightColorPalette.primaryLight,
	onPrimary = LightColorPalette.whiteLight,
	primaryContainer = LightColorPalette.whiteLight,
	onPrimaryContainer = LightColorPalette.tertiaryLight,
	inversePrimary = transparentColor,
	secondary = LightColorPalette.secondaryLight,
	onSecondary = LightColorPalette.whiteLight,
	secondaryContainer = transparentColor,
	onSecondaryContainer = transparentColor,
	tertiary = LightColorPalette.surfaceLight,
	onTertiary = LightColorPalette.whiteLight,
	tertiaryContainer = transparentColor,
	onTertiaryContainer = transparentColor,
	background = LightColorPalette.errorLight,
	onBackground = LightColorPalette.tertiaryLight,
	surface = LightColorPalette.whiteLight,
	onSurface = LightColorPalette.tertiaryLight,
	surfaceVariant = LightColorPalette.errorLight,
	onSurfaceVariant = LightColorPalette.tertiaryLight,
	surfaceTint = LightColorPalette.whiteLight,
	inverseSurface = transparentColor,
	inverseOnSurface = transparentColor,
	error = LightColorPalette.whiteLight,
	onError = LightColorPalette.primaryLight,
	errorContainer = transparentColor,
	onErrorContainer = transparentColor,
	outline = LightColorPalette.surfaceLight,
	outlineVariant = LightColorPalette.surfaceLight,
	scrim = transparentColor
)

/**
 * With darkTheme true, primary and onError both read DarkColorPalette.surfaceTint. Every
 * non-transparent on-color except onError, and also outline, reads backgroundDark.
 */
private val darkColorScheme = darkColorScheme(
	primary = DarkColorPalette.surfaceTint,
	onPrimary = DarkColorPalette.backgroundDark,
	primaryContainer = DarkColorPalette.onPrimaryDark,
	onPrimaryContainer = DarkColorPalette.backgroundDark,
	inversePrimary = transparentColor,
	secondary = DarkColorPalette.primaryDark,
	onSecondary = DarkColorPalette.backgroundDark,
	secondaryContainer = transparentColor,
	onSecondaryContainer = transparentColor,
	tertiary = DarkColorPalette.errorDark,
	onTertiary = DarkColorPalette.backgroundDark,
	tertiaryContainer = transparentColor,
	onTertiaryContainer = transparentColor,
	background = DarkColorPalette.secondaryDark,
	onBackground = DarkColorPalette.backgroundDark,
	surface = DarkColorPalette.onPrimaryDark,
	onSurface = DarkColorPalette.backgroundDark,
	surfaceVariant = DarkColorPalette.secondaryDark,
	onSurfaceVariant = DarkColorPalette.backgroundDark,
	surfaceTint = DarkColorPalette.tertiaryDark,
	inverseSurface = transparentColor,
	inverseOnSurface = transparentColor,
	error = DarkColorPalette.onPrimaryDark,
	onError = DarkColorPalette.surfaceTint,
	errorContainer = transparentColor,
	onErrorContainer = transparentColor,
	outline = DarkColorPalette.backgroundDark,
	outlineVariant = DarkColorPalette.secondaryDark,
	scrim = transparentColor
)

/**
 * Default Material 3 shapes, created once and passed to every AppTheme call.
 */
private val shapes = Shapes()

@Composable
fun AppTheme(
	darkTheme: Boolean = isSystemInDarkTheme(),
	content: @Composable () -> Unit
) {
	// A single boolean picks between the two prebuilt schemes, and no colors are derived at
	// runtime.
	val colorScheme = if (darkTheme) darkColorScheme else lightColorScheme
	
	// themeTypography() runs each time AppTheme recomposes, unlike the schemes and shapes, which
	// are fixed file-level values.
	MaterialTheme(
		colorScheme = colorScheme,
		shapes = shapes,
		typography = themeTypography(),
		content = content
	)
}
