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

	/** Row and field padding: 16.dp across, 8.dp down */
	val horizontalPadding = 16.dp
	val verticalPadding = 8.dp

	/** Contact lists: section headers, a group's title, the empty list's message */
	val headerHorizontalPadding = 16.dp
	val headerVerticalPadding = 4.dp
	val groupTopSpacing = 16.dp
	val groupBottomPadding = 8.dp
	val noContactsPadding = 32.dp

	val dialogVerticalPadding = spacingXl
}
