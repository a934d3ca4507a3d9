/*
 * Shows the NPS screen inside the app's theme. NpsBackground wraps NpsScreen in NpsTheme, gives it
 * a pre-check that always succeeds and a service check that reads a stored web service error from
 * preferences, and leaves loading and error content empty. NpsTheme picks the light or dark color
 * scheme and passes it, with the shared typography, dimensions and shapes, to NpsUiTheme nested in
 * AppTheme. The colors, type styles, dimensions and shapes are built once at file level from the
 * app's palette, typography and spacing values.
 */
package nps

import android.text.format.DateUtils
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import org.slf4j.LoggerFactory
import errors.ApiError
import npsui.NpsDimensions
import npsui.NpsScreen
import npsui.NpsShapes
import npsui.NpsTypography
import npsui.NpsUiTheme
import npsui.darkNpsColors
import npsui.lightNpsColors
import preferences.AppPreferences
import app.result.DataResult
import app.theme.AppTheme
import theme.AppTypography
import app.theme.DarkColorPalette
import app.theme.Dimensions
import app.theme.LightColorPalette

@Composable
fun NpsBackground() {
    // The context is read during composition so the check lambdas can reach AppPreferences later.
    val mContext = LocalContext.current
    NpsTheme {
        NpsScreen(
            preCheck = { DataResult.SuccessResult(Unit) },
            serviceCheck = {
                val wsErrorTimestamp = AppPreferences.getInstance(mContext).getLong("qos", "wsErrorTimestamp", 0L)
                // A recorded web service error is reported for seven days
                if (DateUtils.WEEK_IN_MILLIS + wsErrorTimestamp > System.currentTimeMillis()) {
                    // A missing name becomes an empty string, and the stored timestamp is kept in
                    // the error's detail text as ts=<millis>.
                    val wsErrorName = AppPreferences.getInstance(mContext).getString("qos", "wsErrorName") ?: ""
                    DataResult.ErrorResult(ApiError.WebServiceError(wsErrorName, "ts=$wsErrorTimestamp"))
                } else {
                    // This branch is also taken when no error was ever recorded, because the
                    // default timestamp 0 plus one week lies far in the past.
                    DataResult.SuccessResult(Unit)
                }
            },
            loadingContent = { },
            errorContent = { }
        )
    }
}

@Composable
fun NpsTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // darkTheme follows the system setting unless the caller passes a value.
    val colorScheme = if (darkTheme) darkColorScheme else lightColorScheme

    // NpsUiTheme sits inside AppTheme, so NPS content gets both the app theme and the NPS values.
    AppTheme {
        NpsUiTheme(
            colors = colorScheme,
            typography = typography,
            dimensions = dimens,
            shapes = shapes,
            content = content
        )
    }
}

/**
 * Only these roles are set for light mode, and any role not passed here is left to lightNpsColors.
 */
private val lightColorScheme = lightNpsColors(
    onPrimary        = LightColorPalette.primaryLight,
    primaryVariant   = LightColorPalette.backgroundLight,
    onSecondary      = LightColorPalette.backgroundLight,
    surface          = LightColorPalette.primaryLight,
    surfaceVariant   = LightColorPalette.backgroundLight,
    onSurfaceVariant = LightColorPalette.primaryLight,
    error            = LightColorPalette.secondaryLight,
    onError          = LightColorPalette.tertiaryLight,
    onDisabled       = LightColorPalette.secondaryLight,
    buttonBackground = LightColorPalette.primaryLight,
    buttonContent    = LightColorPalette.primaryLight,
    selected         = LightColorPalette.tertiaryLight
)

/**
 * Dark mode sets more roles than light mode, including primary, background and outline.
 */
private val darkColorScheme = darkNpsColors(
    primary          = DarkColorPalette.primaryDark,
    onPrimary        = DarkColorPalette.white,
    primaryVariant   = DarkColorPalette.backgroundDark,
    onSecondary      = DarkColorPalette.surfaceTint,
    background       = DarkColorPalette.primaryDark,
    surface          = DarkColorPalette.white,
    onSurface        = DarkColorPalette.secondaryDark,
    surfaceVariant   = DarkColorPalette.backgroundDark,
    onSurfaceVariant = DarkColorPalette.white,
    outline          = DarkColorPalette.surfaceTint,
    onError          = DarkColorPalette.tertiaryDark,
    disabled         = DarkColorPalette.primaryDark,
    buttonBackground = DarkColorPalette.white,
    buttonContent    = DarkColorPalette.white
)

val typography: NpsTypography = NpsTypography(
    body     = AppTypography.bodyLarge,
    button   = AppTypography.labelLarge,
    title    = AppTypography.titleLarge,
    label    = AppTypography.bodyMedium,
    caption  = AppTypography.bodySmall,
    subtitle = AppTypography.titleSmall,
    input    = AppTypography.bodyMedium
)

/**
 * Elevation and screen padding are zero, and the spacing values come from the app's Dimensions.
 */
val dimens: NpsDimensions = NpsDimensions(
    elevation = 0.dp,
    screenPadding = 0.dp,
    illustrationSize = 128.dp,
    contentPadding = Dimensions.spacingMd,
    sectionSpacing = Dimensions.spacingXl,
    itemSpacing = Dimensions.spacingSm
)

/**
 * Small shapes get 8 dp corners and large shapes get 28 dp corners.
 */
val shapes: NpsShapes = NpsShapes(
    small = RoundedCornerShape(8.dp),
    large = RoundedCornerShape(28.dp),
)

private val placeholder = LoggerFactory.getLogger("")
