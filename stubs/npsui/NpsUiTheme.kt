// Stand-in for the maker's NPS UI library (not served): the theme of the library's NPS screens.
// The stand-in draws none of those screens, so it only composes the content.
package npsui

import androidx.compose.runtime.Composable

@Composable
fun NpsUiTheme(
    colors: NpsColors,
    typography: NpsTypography,
    dimensions: NpsDimensions,
    shapes: NpsShapes,
    content: @Composable () -> Unit
) {
    content()
}
