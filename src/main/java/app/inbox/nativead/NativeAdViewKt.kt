/*
 * Renders a commercial native ad as a mail-list row, with the ad's icon clipped to a circle in the
 * pastille slot and a text column in the content slot. The column shows a yellow ad label next to
 * a one-line bold title, then the subtitle, then the body. The subtitle's layout callback writes a
 * remembered row count that the body reads as its line limit, so the body's height follows how the
 * subtitle wrapped. All font sizes are given in dp and converted to sp through the current
 * density, which cancels the user's font scale, so text keeps a fixed pixel size.
 */
package app.inbox.nativead

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import app.image.rememberImagePainter
import app.mailitem.MailItemLayout
import app.theme.MailTheme
import app.theme.emphasizedTextStyle
import com.welvelia.android.lordatia.R
import mail.model.CommercialNativeAdData

private val blackColor = Color(0xff000000)
private val labelBackground = Color(0xffffcd00)

@Preview
@Composable
fun AdLabel() {
    // The label is black text on the yellow background at a fixed 10dp size, padded inside a small
    // clipped shape so it reads as a badge ahead of the title.
    Text(
        stringResource(id = R.string.commercial_native_ad_label),
        modifier = Modifier
            .clip(MailTheme.shapes.extraSmall)
            .background(labelBackground)
            .padding(horizontal = 6.dp, vertical = 1.dp)
        ,
        color = blackColor,
        style = MaterialTheme.typography.labelSmall.copy(
            fontSize = with(LocalDensity.current) { 10.dp.toSp() },
        )
    )
}

@Composable
fun NativeAdContentView(
    modifier: Modifier = Modifier,
    data: CommercialNativeAdData
) {
    MailItemLayout(
        modifier = modifier
            .background(MailTheme.colorScheme.background),
        pastille = {
            Image(
                painter = rememberImagePainter(data.iconUrl),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .clip(CircleShape),
            )
        },
        content = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(MailTheme.dimensions.spacingSm),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AdLabel()

                    // The Row measures the label first, so the title gets only the width left over
                    // and is cut with an ellipsis after one line.
                    Text(
                        text = data.title,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MailTheme.typography.titleMedium2.copy(
                            fontSize = with(LocalDensity.current) { 16.dp.toSp() },
                            fontWeight = FontWeight.Bold
                        ),
                    )
                }

                // The body gets a second line when the subtitle fits on a single one
                var rows by remember(data.body, data.subtitle) {
                    // The count starts at 1 and is reset when the body or subtitle changes.
                    // Nothing sets it back to 1 for the same pair, so the body keeps two lines
                    // once allowed.
                    mutableStateOf(1)
                }

                // Layout runs after composition, so the body's new limit applies only on the next
                // recomposition. A one-line subtitle gives 1 + 1 + 2 lines under the title row,
                // and a wrapped subtitle gives 1 + 2 + 1, so the text column stays at four lines
                // either way.
                Text(
                    text = data.subtitle,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    onTextLayout = {
                        if (it.lineCount == 1)
                            rows = 2
                    },
                    style = MailTheme.typography.bodyMedium2.copy(
                        fontSize = with(LocalDensity.current) { 14.dp.toSp() }
                    ),
                )

                // The body uses the emphasized variant of the subtitle's style at the same 14dp
                // size.
                Text(
                    text = data.body,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = rows,
                    style = MailTheme.typography.bodyMedium2.emphasizedTextStyle().copy(
                        fontSize = with(LocalDensity.current) { 14.dp.toSp() }
                    ),
                )
            }
        },
    )
}
