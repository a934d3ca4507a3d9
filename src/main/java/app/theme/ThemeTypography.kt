package app.theme

import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable

/**
 * Typography handed to MaterialTheme by [AppTheme]: the Material defaults.
 */
@Composable
fun themeTypography(): Typography = Typography()
