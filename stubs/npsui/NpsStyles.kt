// Stand-in for the maker's NPS UI library (not served): the text styles, dimensions and shapes of
// the NPS screens.
package npsui

import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

class NpsTypography(
    val body: TextStyle,
    val button: TextStyle,
    val title: TextStyle,
    val label: TextStyle,
    val caption: TextStyle,
    val subtitle: TextStyle,
    val input: TextStyle
)

class NpsDimensions(
    val elevation: Dp,
    val screenPadding: Dp,
    val illustrationSize: Dp,
    val contentPadding: Dp,
    val sectionSpacing: Dp,
    val itemSpacing: Dp
)

class NpsShapes(
    val small: Shape,
    val large: Shape
)
