/*
 * Holds one shared composable lambda that draws the save icon as a square with a half-transparent
 * outline-variant background clipped to extra-small corners.
 */
package app.attachment.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.MailTheme
import com.welvelia.android.lordatia.R

internal object AttachmentComposables {
    /**
     * Kept as a val in an object, so every caller gets the same lambda instance for a composable
     * slot.
     */
    val saveIconLambda = @Composable {
        // Padding comes before clip and background, so the tinted shape sits two dp inside the
        // icon bounds.
        Icon(
            painterResource(R.drawable.ic_save), null, Modifier.aspectRatio(1f).padding(2.dp)
                .clip(MailTheme.shapes.extraSmall)
                .background(MailTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))
        )
    }
}
