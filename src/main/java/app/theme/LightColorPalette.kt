/*
 * Fixed ARGB colors for lightColorScheme and getGreyTypo. Which scheme role each entry fills is
 * set in AppThemeKt, not by the entry's name.
 */
package app.theme

import androidx.compose.ui.graphics.Color

object LightColorPalette {
	val primaryLight = Color(0xFFD90D25)
	val surfaceVariantLight = Color(0xFFFF9696)
	val secondaryLight = Color(0xFF02C39A)
	val tertiaryLight = Color(0xFF181818)
	val whiteLight = Color(0xFFFFFFFF)
	val outlineLight = Color(0xFF6F6F75)
	val backgroundLight = Color(0xFF8A8A8A)
	val surfaceLight = Color(0xFFD2D2D2)
	val errorLight = Color(0xFFF3F3F4)
}
