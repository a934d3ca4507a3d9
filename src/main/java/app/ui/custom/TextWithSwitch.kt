/*
 * Draws a row with a label and a themed switch, plus an optional smaller subtitle line below them.
 * The composable keeps no state of its own: the caller passes `checked` in and must pass the new
 * value back after `onCheckedChange` fires. A tap anywhere in the column and a toggle of the
 * switch both report through that same callback.
 */
package app.ui.custom

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.theme.emphasizedTextStyle

/**
 * `minHeight` goes through `defaultMinSize`, so it applies only when the parent sets no minimum
 * height of its own.
 */
@Composable
fun TextWithSwitch(
    modifier: Modifier = Modifier,
    values: PaddingValues = PaddingValues(
        horizontal = AppTheme.dimensions.spacingXl,
        vertical = AppTheme.dimensions.spacingMd
    ),
    minHeight: Dp = 64.dp,
    text: String,
    subtitle: String = "",
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    Column(
        modifier = modifier
            .defaultMinSize(
                minHeight = minHeight
            )
            .clickable {
                // The new value is sent as the negation of the current one. For example, `checked
                // = true` sends `false`.
                onCheckedChange(checked.not())
            }
            .padding(values),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = text,
                modifier = Modifier
                    .padding(end = AppTheme.dimensions.spacingSm)
                    .weight(1f),
                textAlign = TextAlign.Start,
                style = AppTheme.typography.bodyLarge2
            )

            ThemedSwitch(
                checked = checked,
                onCheckedChange = onCheckedChange
            )
        }
        // With the default empty subtitle, no second line is added.
        if (subtitle.isNotEmpty()) Text(
            text = subtitle,
            textAlign = TextAlign.Start,
            style = AppTheme.typography.bodySmall2.emphasizedTextStyle()
        )
    }
}
