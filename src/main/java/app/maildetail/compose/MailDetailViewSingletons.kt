/*
 * Keeps the mail detail view's close icon as one shared composable lambda in an object, so the
 * same instance is reused on every use.
 */
package app.maildetail.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.welvelia.android.lordatia.R
import app.theme.AppTheme

object MailDetailViewSingletons {
    /**
     * Size is applied before padding, so the spacingXxs inset on each side is taken out of the 30
     * dp box and shrinks the drawn glyph rather than enlarging the icon.
     */
    val closeIcon: @Composable () -> Unit = {
        Icon(
            painterResource(R.drawable.ic_croix),
            null,
            modifier = Modifier
                .size(30.dp)
                .padding(
                    horizontal = AppTheme.dimensions.spacingXxs,
                    vertical = AppTheme.dimensions.spacingXxs
                )
        )
    }
}
