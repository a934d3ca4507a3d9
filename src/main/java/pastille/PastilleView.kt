/*
 * Draws a 48 dp circle filled with the data's color, with its initials centered in white. The
 * circle responds to taps only when a handler is supplied. When the circle is hidden, a spacer of
 * the same size keeps the surrounding layout from shifting.
 */
package pastille

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

@Composable
fun PastilleView(
    visible: Boolean = true,
    pastilleData: PastilleData,
    onClick: (() -> Unit)? = null
) {
    // A constant remembered once, so the circle and the spacer always share one size.
    val size = remember {
        48.dp
    }
    // Taps stay disabled when onClick is null, so no ripple or click semantics appear for
    // display-only pastilles.
    if (visible) {
        Box(
            modifier = Modifier
                .size(size)
                .clip(CircleShape)
                .background(Color(pastilleData.color))
                .clickable(enabled = onClick != null) {
                    onClick?.invoke()
                },
            contentAlignment = Alignment.Center
        ) {
            // Turning 24 dp into sp sets the initials in density units, not font-scale units.
            // Their size then follows the fixed circle rather than the system font scale.
            val monoDensity = LocalDensity.current
            Text(
                text = pastilleData.initials,
                color = androidx.compose.ui.graphics.Color.White,
                style = AppTheme.typography.bodyLarge2.copy(
                    fontSize = with(monoDensity) { 24.dp.toSp() }
                )
            )
        }
    } else {
        // Keeps the same footprint when the pastille is hidden
        Spacer(
            modifier = Modifier.size(size)
        )
    }
}
