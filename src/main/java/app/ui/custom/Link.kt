/*
 * Shows a tappable row with text followed by a primary-tinted right arrow, at least minHeight
 * tall, for entries that lead elsewhere.
 */
package app.ui.custom

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import com.welvelia.android.lordatia.R

@Composable
fun Link(
    modifier: Modifier = Modifier,
    values: PaddingValues = PaddingValues(
        horizontal = AppTheme.dimensions.spacingXl,
        vertical = AppTheme.dimensions.spacingMd
    ),
    text: String,
    onClick: () -> Unit,
    minHeight: Dp = 64.dp
) {
    // Both clickable and defaultMinSize come before padding. The whole padded row reacts to taps,
    // and the 64dp minimum covers the padding as well.
    Row(
        modifier = modifier
            .clickable(onClick = onClick)
            .defaultMinSize(minHeight = minHeight)
            .padding(values),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text all the width the arrow leaves, which pushes the arrow to the
        // end. The end padding keeps a gap before the arrow.
        Text(
            text = text,
            modifier = Modifier
                .weight(1f)
                .padding(start = 0.dp, top = 0.dp, end = AppTheme.dimensions.spacingSm, bottom = 0.dp),
            style = AppTheme.typography.bodyMedium2,
            textAlign = TextAlign.Start
        )
        // With a null description, accessibility services read only the text.
        Icon(
            painter = painterResource(R.drawable.ic_arrow_right),
            contentDescription = null,
            tint = AppTheme.colorScheme.primary
        )
    }
}
