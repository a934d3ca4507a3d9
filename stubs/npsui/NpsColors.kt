// Stand-in for the maker's NPS UI library (not served): the colour roles of the NPS screens, with
// plain light and dark defaults for the roles a caller leaves out.
package npsui

import androidx.compose.ui.graphics.Color

class NpsColors(
    val primary: Color,
    val onPrimary: Color,
    val primaryVariant: Color,
    val onSecondary: Color,
    val background: Color,
    val surface: Color,
    val onSurface: Color,
    val surfaceVariant: Color,
    val onSurfaceVariant: Color,
    val outline: Color,
    val error: Color,
    val onError: Color,
    val disabled: Color,
    val onDisabled: Color,
    val buttonBackground: Color,
    val buttonContent: Color,
    val selected: Color
)

fun lightNpsColors(
    primary: Color = Color.Black,
    onPrimary: Color = Color.White,
    primaryVariant: Color = Color.DarkGray,
    onSecondary: Color = Color.White,
    background: Color = Color.White,
    surface: Color = Color.White,
    onSurface: Color = Color.Black,
    surfaceVariant: Color = Color.LightGray,
    onSurfaceVariant: Color = Color.DarkGray,
    outline: Color = Color.Gray,
    error: Color = Color.Red,
    onError: Color = Color.White,
    disabled: Color = Color.LightGray,
    onDisabled: Color = Color.Gray,
    buttonBackground: Color = Color.Black,
    buttonContent: Color = Color.White,
    selected: Color = Color.Black
) = NpsColors(
    primary, onPrimary, primaryVariant, onSecondary, background, surface, onSurface, surfaceVariant,
    onSurfaceVariant, outline, error, onError, disabled, onDisabled, buttonBackground, buttonContent, selected
)

fun darkNpsColors(
    primary: Color = Color.White,
    onPrimary: Color = Color.Black,
    primaryVariant: Color = Color.LightGray,
    onSecondary: Color = Color.Black,
    background: Color = Color.Black,
    surface: Color = Color.Black,
    onSurface: Color = Color.White,
    surfaceVariant: Color = Color.DarkGray,
    onSurfaceVariant: Color = Color.LightGray,
    outline: Color = Color.Gray,
    error: Color = Color.Red,
    onError: Color = Color.Black,
    disabled: Color = Color.DarkGray,
    onDisabled: Color = Color.Gray,
    buttonBackground: Color = Color.White,
    buttonContent: Color = Color.Black,
    selected: Color = Color.White
) = NpsColors(
    primary, onPrimary, primaryVariant, onSecondary, background, surface, onSurface, surfaceVariant,
    onSurfaceVariant, outline, error, onError, disabled, onDisabled, buttonBackground, buttonContent, selected
)
