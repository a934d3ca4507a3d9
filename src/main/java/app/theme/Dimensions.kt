package app.theme

import androidx.compose.ui.unit.dp

/**
 * Dimension tokens for consistent spacing, padding, and sizing across the app.
 */
object Dimensions {
	/** Extra extra small spacing - 4.dp */
	val spacingXxs = 4.dp
	
	/** Small spacing - 8.dp */
	val spacingSm = 8.dp
	
	/** Extra small spacing - 7.dp */
	val spacingXs = 7.dp
	
	/** Medium spacing - 15.dp */
	val spacingMd = 15.dp
	
	/** Large spacing - 14.dp */
	val spacingLg = 14.dp
	
	/** Extra large spacing - 21.dp */
	val spacingXl = 21.dp
	
	/** Extra extra large spacing - 30.dp */
	val spacingXxl = 30.dp
	
	/** Extra extra extra large spacing - 45.dp */
	val spacingXxxl = 45.dp
	
	val horizontalPadding = spacingMd
	
	val verticalPadding = spacingSm
	
	val dialogVerticalPadding = spacingXl
}
