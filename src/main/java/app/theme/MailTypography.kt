/*
 * Declares the text styles that AppTheme.typography exposes. Every getter is composable, so
 * implementations may read composition values, and callers must themselves be inside a composable.
 */
package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle

interface MailTypography {
    val labelLarge2: TextStyle
        @Composable get
    val titleLarge2: TextStyle
        @Composable get
    val labelMedium2: TextStyle
        @Composable get
    val titleMedium2: TextStyle
        @Composable get
    val titleSmall2: TextStyle
        @Composable get
    val bodyMedium2: TextStyle
        @Composable get
    val bodySmall2: TextStyle
        @Composable get
    val bodyLarge2: TextStyle
        @Composable get}
