/*
 * Holds composable lambdas as single shared instances: a close icon with no content description,
 * an empty placeholder, and a preview of the color picker panel built from the default palette
 * grid with no-op callbacks.
 */
package controlpanel

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.welvelia.android.lordatia.R

internal object ControlPanelComposables {

    val closeIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.dalrera_core_ui_ic_close),
            contentDescription = null,
        )
    }

    val placeholderLambda: @Composable () -> Unit = {}

    val previewLambda: @Composable () -> Unit = {
        ColorPickerControlPanel(
            colors = buildPaletteGrid(),
            onColorChanged = {},
            onDismiss = {},
        )
    }
}
