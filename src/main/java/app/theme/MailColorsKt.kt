/*
 * Extension getters on ColorScheme that choose a color from the system dark setting. They read
 * that setting directly rather than the darkTheme argument of AppTheme, so passing an explicit
 * darkTheme does not change them.
 */
package app.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color

@ReadOnlyComposable
@Composable
fun ColorScheme.getGreyTypo(): Color =
	if (isSystemInDarkTheme()) DarkColorPalette.tertiaryDark
	else LightColorPalette.backgroundLight

@ReadOnlyComposable
@Composable
fun ColorScheme.getUpdateHeaderBackground(): Color =
	if (isSystemInDarkTheme()) Color(0xFF232323) else Color(0xFFF7F7F7)
