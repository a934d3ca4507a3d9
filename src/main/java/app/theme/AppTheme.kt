/*
 * Gives composables one entry point for theme values: colors and shapes are read from the
 * enclosing MaterialTheme, while dimensions and typography return fixed objects.
 */
package app.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

object AppTheme {
	val colorScheme: ColorScheme
		@Composable
		@ReadOnlyComposable
		get() = MaterialTheme.colorScheme
	
	val dimensions: Dimensions @Composable
		@ReadOnlyComposable
		get() = Dimensions
	
	val shapes: Shapes
		@Composable
		@ReadOnlyComposable
		get() = MaterialTheme.shapes
	
	/**
	 * Typography wrapper from Material Theme
	 */
	val typography: MailTypography
		/**
		 * Returns the MailTypographyImpl object, whose getters in turn read
		 * MaterialTheme.typography.
		 */
		@Composable
		@ReadOnlyComposable
		get() = MailTypographyImpl
}
