package theme

import androidx.compose.material3.Typography

/**
 * The app's text styles outside composition: the same Material defaults that AppTheme hands to
 * MaterialTheme (app.theme.themeTypography).
 */
val AppTypography: Typography = Typography()
