/*
 * Implements MailTypography by forwarding each getter to the Material 3 style of the same name
 * without the 2 suffix, read from the enclosing MaterialTheme at call time. Under AppTheme those
 * styles come from themeTypography(), while outside any MaterialTheme they are the library
 * defaults.
 */
package app.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle

object MailTypographyImpl : MailTypography {

    override val labelLarge2: TextStyle
        @Composable get() = MaterialTheme.typography.labelLarge

    override val titleLarge2: TextStyle
        @Composable get() = MaterialTheme.typography.titleLarge

    override val labelMedium2: TextStyle
        @Composable get() = MaterialTheme.typography.labelMedium

    override val titleMedium2: TextStyle
        @Composable get() = MaterialTheme.typography.titleMedium

    override val titleSmall2: TextStyle
        @Composable get() = MaterialTheme.typography.titleSmall

    override val bodyMedium2: TextStyle
        @Composable get() = MaterialTheme.typography.bodyMedium

    override val bodySmall2: TextStyle
        @Composable get() = MaterialTheme.typography.bodySmall

    override val bodyLarge2: TextStyle
        @Composable get() = MaterialTheme.typography.bodyLarge
}
