/*
 * Fixed ARGB colors that darkColorScheme and getGreyTypo draw from, held as one shared object.
 */
package app.theme

import androidx.compose.ui.graphics.Color

object DarkColorPalette {
	val surfaceTint = Color(0xFFE45365)
	val primaryDark = Color(0xFF48DDBD)
	val onPrimaryDark = Color(0xFF181818)
	val secondaryDark = Color(0xFF2E2E2E)
	val tertiaryDark = Color(0xFF8A8A8A)
	val errorDark = Color(0xFF444444)
	val backgroundDark = Color(0xFFE5E5E5)
	val white = Color(0xFFFFFFFF)
}
