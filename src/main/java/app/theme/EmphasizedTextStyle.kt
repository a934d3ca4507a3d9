package app.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

/**
 * The same style with a medium weight, for text that stands out from the body text around it.
 */
fun TextStyle.emphasizedTextStyle(): TextStyle = copy(fontWeight = FontWeight.Medium)
