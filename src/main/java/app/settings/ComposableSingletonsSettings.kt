/*
 * Keeps one reusable composable lambda that draws the close drawable as an Icon with a null
 * content description, so accessibility services treat it as decorative.
 */
package app.settings

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.welvelia.android.lordatia.R

@Suppress("UNUSED_PARAMETER")
internal object ComposableSingletonsSettings {
    internal var closeIcon: @Composable () -> Unit =
        { ->
            Icon(
                painterResource(R.drawable.dalrera_core_ui_ic_close),
                contentDescription = null
            )
        }
}
